/*
 * Shows one user's photos and videos in a zooming pager with a "current / total" counter, badges
 * and a toolbar that taps can hide or show. Setup runs in init once the session is logged in,
 * either from onViewCreated or on the login bus event. processExtras loads the profile first, and
 * the pager, the adapter and the activity-level video player are then wired to it. Tapping a video
 * either opens a payment banner dialog or toggles playback. Playback first requests an
 * asynchronous download, and the BusEventVideoDownloaded handler plays the file. Successful
 * ProfileAction results for the shown user refresh the cached profile and the adapter.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventPaymentZonesReceived;
import com.apps.sdk.events.BusEventVideoDownloaded;
import com.apps.sdk.manager.UserManager;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.module.uploadvideo.widget.VideoPreview;
import com.apps.sdk.ui.adapter.UserPhotoPagerAdapter;
import com.apps.sdk.ui.widget.UserProfileBadges;
import com.apps.sdk.ui.widget.touchgallery.ZoomGalleryViewPager;
import com.apps.sdk.ui.widget.util.HalfMotionPagerTransformer;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.Photo;
import tn.network.core.models.data.Video;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.ProfileAction;

public class UserPhotoPagerFragment extends BaseContentFragment {

    protected static final String CONFIRM_DIALOG_FRAGMENT_TAG = "remove_photo_confirm_dialog_tag";

    /**
     * Argument key for the media id to open first; processExtras reads it.
     */
    public static final String EXTRA_SELECTED_PHOTO_ID = "extra_selected_photo_id";

    private static final String EXTRAS_USER_KEY = "user_key";
    private static final String EXTRAS_IS_PLAYBACK_STARTED = "extras_is_playback_started";
    private final String EXTRAS_LAST_BIG_PHOTO_ZONE_STATE = "extras_last_big_photo_zone_state";

    /**
     * Takes the one-based selected index and the total, so it renders as e.g. "3 / 7"; subclasses
     * swap it through getPhotosCountFormat.
     */
    private String photosCountFormat = "%s / %s";

    /**
     * Placeholder drawable and text resources handed to the adapter for pages that are still
     * loading.
     */
    protected int progressImageId;
    protected int progressTextId;
    protected Profile user;
    protected TextView countView;
    protected UserProfileBadges badgesView;
    protected UserPhotoPagerAdapter photoAdapter;
    protected ViewPager photosView;
    /**
     * Zero-based index of the visible page; pageChangeListener updates it, and the counter and
     * startVideoPlayback read it.
     */
    protected int lastSelectedPosition;
    /**
     * Holds an empty string when no id was passed, which leaves lastSelectedPosition unchanged.
     */
    private String selectedPhotoId;
    private Toolbar toolbar;
    private ProgressBar loadingProgress;
    private VideoPreview videoPreview;
    /**
     * Set only once a downloaded video starts playing and cleared by stopVideoPlayback; back
     * presses and taps on videos branch on it.
     */
    private boolean isPlaybackStarted;
    /**
     * Restored from saved state and passed to the adapter on setup and when payment zones arrive.
     */
    private PaymentVariantData lastBigPhotoBanner;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_photos_pager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the saved user available before init runs; processExtras later replaces it with
        // the one from the arguments.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(EXTRAS_USER_KEY);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) getView().findViewById(R.id.profile_toolbar);
        toolbar.setTitle("");
        // Setup needs a logged-in session; otherwise it waits until BusEventLogin calls init.
        if (getApplication().getNetworkManager().isLoggedIn()) {
            init();
        }
        // The options menu is enabled only when this fragment is the current content, so that
        // onOptionsItemSelected can handle the home button.
        if (needSetFragmentAsCurrentContent()) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onEvent(BusEventLogin e) {
        super.onEvent(e);
        init();
    }

    /**
     * Order matters: processExtras must set user before badges and stub ids read it, and the stub
     * ids must exist before initPhotoRelatedInfo hands them to a new adapter.
     */
    protected void init() {
        processExtras();
        countView = (TextView) getView().findViewById(R.id.user_profile_photos_count);
        badgesView = (UserProfileBadges) getView().findViewById(R.id.user_badges);
        // Badges are bound only for other users' profiles.
        if (badgesView != null && !getApplication().getUserManager().isCurrentUser(user)) {
            badgesView.bindData(user);
        }
        initProgressImageId();
        initProgressTextId();
        initPhotoRelatedInfo();
    }

    protected void initProgressImageId() {
        // Every gender other than MALE gets the female stub.
        if (user.getGender() == Gender.MALE) {
            progressImageId = R.drawable.pager_photo_stub_small_male;
        } else {
            progressImageId = R.drawable.pager_photo_stub_small_female;
        }
    }

    protected void initProgressTextId() {
        progressTextId = R.string.loading;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops a running video and restores the controls, so the fragment never comes back with
        // them hidden.
        if (videoPreview != null && videoPreview.isPlaying()) {
            stopVideoPlayback();
        }
        getApplication().getNetworkManager().unregisterServerActions(this);
        getApplication().getAnimationManager().resetPhotoPagerControlsVisibility(getControlViews());
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the player still reports playing on restart, playback is requested again through the
        // delayed download path.
        if (videoPreview != null && videoPreview.isPlaying()) {
            startVideoPlayback();
        }
        // Badges stay hidden while the restored playback flag says a video was on screen.
        if (isPlaybackStarted && badgesView != null) {
            badgesView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (user != null) {
            outState.putParcelable(EXTRAS_USER_KEY, user);
        }
        // Saves the current VIEW_BIG_PHOTO variant so that restoreState can give the adapter the
        // same banner after recreation.
        outState.putParcelable(EXTRAS_LAST_BIG_PHOTO_ZONE_STATE, getApplication().getPaymentManager().getPaymentVariantData(PaymentZone.VIEW_BIG_PHOTO));
        outState.putBoolean(EXTRAS_IS_PLAYBACK_STARTED, isPlaybackStarted);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void restoreState(@Nullable Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Without saved state both fields keep their defaults: no banner, and not playing.
        if (savedInstanceState != null) {
            lastBigPhotoBanner = savedInstanceState.getParcelable(EXTRAS_LAST_BIG_PHOTO_ZONE_STATE);
            isPlaybackStarted = savedInstanceState.getBoolean(EXTRAS_IS_PLAYBACK_STARTED);
        }
    }

    protected void initPhotoRelatedInfo() {
        FrameLayout userProfilePhotosContainer = (FrameLayout) getView().findViewById(R.id.user_profile_photos_container);
        // A fresh pager is created and added to the container on each call.
        photosView = new ZoomGalleryViewPager(getContext());
        userProfilePhotosContainer.addView(photosView);
        // The adapter is nulled in onDestroyView, so listener and stub ids are set only on a new
        // adapter; a kept adapter is just redrawn.
        if (photoAdapter == null) {
            photoAdapter = createPhotosAdapter();
            photoAdapter.setProgressImageId(progressImageId);
            photoAdapter.setProgressTextId(progressTextId);
            photoAdapter.setOnClickListener(onPagerClickListener);
        } else {
            photoAdapter.notifyDataSetChanged();
        }
        photoAdapter.setLastBigPhotoBanner(lastBigPhotoBanner);
        photosView.setAdapter(photoAdapter);
        photosView.setOnPageChangeListener(pageChangeListener);
        // Keeps two pages on each side of the current one alive.
        photosView.setOffscreenPageLimit(2);
        photosView.setPageTransformer(false, getPageTransformer());
        // An explicit id overrides the remembered position; if no media matches, the position
        // falls back to 0.
        if (selectedPhotoId != null && !selectedPhotoId.equals("")) {
            lastSelectedPosition = findSelectedPosition();
        }
        if (countView != null) {
            // For example, position 2 with five media shows "3 / 5".
            countView.setText(getCountString(lastSelectedPosition));
        }

        photosView.setCurrentItem(lastSelectedPosition);
        // The spinner and the player are looked up in the activity layout, not in this fragment's
        // view.
        loadingProgress = (ProgressBar) getActivity().findViewById(R.id.loading_progress);
        videoPreview = (VideoPreview) getActivity().findViewById(R.id.video_player);
        // Hides the spinner once the player has prepared the file.
        videoPreview.setVideoPlayStateListener(new VideoPreview.VideoPlayStateListener() {
            @Override
            public void onPrepared() {
                loadingProgress.setVisibility(View.GONE);
            }
        });
        // Taps on the player go through the pager handler, so tapping a playing video stops it.
        videoPreview.setOnClickListener(onPagerClickListener);
    }

    protected void startVideoPlayback() {
        // Controls are hidden and the spinner is shown at once; after 100 ms the item at
        // lastSelectedPosition is cast to Video, so that item must be a Video.
        getApplication().getAnimationManager().changeControlsVisibility(getControlViews(), false);
        loadingProgress.setVisibility(View.VISIBLE);
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                Video video = (Video) getUser().getMedia().get(lastSelectedPosition);
                videoPreview.setPlayOnlyMode(true);
                videoPreview.setVisibility(View.VISIBLE);
                // Playback begins only when the download finishes and
                // onEvent(BusEventVideoDownloaded) runs.
                getApplication().getResourceManager().downloadVideoFileAsync(video.getVideo());
            }
        }, 100);
    }

    public void onEvent(final BusEventVideoDownloaded videoDownloaded) {
        videoPreview.playVideo(videoDownloaded.getDownloadedFilePath());
        // The flag is set here, not in startVideoPlayback, so a back press during the download
        // still leaves the screen.
        isPlaybackStarted = true;
    }

    @Override
    public boolean onBackPressed() {
        // While a video plays, back stops it and consumes the event instead of leaving.
        if (isPlaybackStarted) {
            stopVideoPlayback();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    protected void stopVideoPlayback() {
        // The flag is cleared in every case, but the views are restored only when the player was
        // actually playing.
        isPlaybackStarted = false;
        if (videoPreview != null && videoPreview.isPlaying()) {
            videoPreview.stopVideo();
            getApplication().getAnimationManager().changeControlsVisibility(getControlViews(), true);
            loadingProgress.setVisibility(View.GONE);
            videoPreview.setVisibility(View.GONE);
            photosView.setVisibility(View.VISIBLE);
        }
    }

    protected UserPhotoPagerAdapter createPhotosAdapter() {
        return getApplication().getAdapterMediator().createUserPhotoPagerAdapter(getApplication(), getUser());
    }

    protected ViewPager.PageTransformer getPageTransformer() {
        return new HalfMotionPagerTransformer();
    }

    private int findSelectedPosition() {
        return findSelectedPosition("");
    }

    // An empty id falls back to the photo id passed in the arguments
    protected int findSelectedPosition(String selectedId) {
        // Returns the first match, or 0 when nothing matches or the list is empty; for example,
        // ids [a, b, c] with "b" give 1.
        int position = 0;
        for (int i = 0; i < getUser().getMedia().size(); i++) {
            if (getUser().getMedia().get(i).getId().equals(selectedId.isEmpty() ? selectedPhotoId : selectedId)) {
                position = i;
                break;
            }
        }
        return position;
    }

    protected void processExtras() {
        // The user is loaded before the selected id; a null user aborts setup with
        // InvalidParameterException.
        user = getUserFromArguments();
        Bundle extras = getArguments();
        if (extras != null && extras.containsKey(EXTRA_SELECTED_PHOTO_ID)) {
            selectedPhotoId = extras.getString(EXTRA_SELECTED_PHOTO_ID);
        } else {
            selectedPhotoId = "";
        }
        if (user == null) {
            throw new InvalidParameterException("No user!");
        }
    }

    protected Profile getUserFromArguments() {
        Profile user = getArguments().getParcelable(Profile.class.getName());
        // A copy held by UserManager under the same id is preferred to the parceled one.
        Profile cached = getApplication().getUserManager().findUserById(user.getId());
        return cached != null ? cached : user;
    }

    protected Profile getUser() {
        return user;
    }

    @Override
    public String getTitle() {
        // Falls back to the generic title until a user is loaded.
        if (user == null) {
            return getResources().getString(R.string.user_profile_photos);
        } else {
            return user.getLogin();
        }
    }

    protected void showMessage(int messageId) {
        showMessage(getResources().getString(messageId));
    }

    protected void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    protected void removePhotoFromPager(Photo photo) {
        // The counter is refreshed even without an adapter; it counts the user's media, not the
        // adapter's items.
        if (photoAdapter != null) {
            photoAdapter.removePhoto(photo);
        }
        updateCounter();
    }

    protected void removeVideoFromPager(Video video) {
        if (photoAdapter != null) {
            photoAdapter.removeVideo(video);
        }
        updateCounter();
    }

    protected void processEmptyMediaList() {
        // Leaves the screen when no media remain, but only if this fragment is the current
        // content.
        if ((photoAdapter == null || photoAdapter.getCount() == 0)
                && needSetFragmentAsCurrentContent()) {
            getFragmentManager().popBackStack();
        }
    }

    protected void updateCounter() {
        countView.setText(getCurrentCountString());
    }

    protected String getCountString(int position) {
        // An empty media list shows "0 / 0" rather than "1 / 0".
        final int selected = getUser().getMedia().size() == 0 ? 0 : position + 1;
        return String.format(getPhotosCountFormat(), selected, getUser().getMedia().size());
    }

    protected String getPhotosCountFormat() {
        return photosCountFormat;
    }

    public String getCurrentCountString() {
        return getCountString(lastSelectedPosition);
    }

    /**
     * Views that the animation manager shows and hides together; only views that are currently
     * bound are included.
     */
    protected List<View> getControlViews() {
        List<View> controlViews = new ArrayList<>();
        if (badgesView != null) {
            controlViews.add(badgesView);
        }
        if (toolbar != null) {
            controlViews.add(toolbar);
        }
        return controlViews;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference. Nulling the adapter makes the next initPhotoRelatedInfo
        // build a new one, and the player is finished before its reference is cleared.
        badgesView = null;
        photosView = null;
        countView = null;
        toolbar = null;
        loadingProgress = null;
        photoAdapter = null;
        if (videoPreview != null) {
            videoPreview.finish();
        }
        videoPreview = null;
    }

    /**
     * Newly received payment zones redraw every page with the stored banner.
     */
    public void onEvent(BusEventPaymentZonesReceived zonesReceived) {
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        if (photoAdapter != null) {
            photoAdapter.setLastBigPhotoBanner(lastBigPhotoBanner);
            photoAdapter.notifyDataSetChanged();
        }
    }

    public void onServerAction(ProfileAction action) {
        // Reacts only to successful actions for the displayed user, and only while the view
        // exists.
        if (action.isSuccess() && user != null
                && user.getId().equals(action.getUserId())
                && getView() != null) {
            Profile cached = getApplication().getUserManager().findUserById(user.getId());
            if (cached != null)
                user = cached;

            // Posted to the view so that the counter and adapter updates run on the UI thread with
            // the refreshed user's media.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    updateCounter();
                    photoAdapter.setItems(user.getMedia());
                    photoAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * With the video feature on, a tapped video opens the PROFILE_VIDEO banner dialog for another
     * user's profile when that zone has a payment URL, and otherwise toggles playback. Any other
     * tap toggles the controls.
     */
    private View.OnClickListener onPagerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int position = photosView.getCurrentItem();
            final UserManager userManager = getApplication().getUserManager();
            final Media media = photoAdapter.getItems().get(position);
            if (getApplication().getResources().getBoolean(R.bool.video_send_feature_is_enabled)
                    && media instanceof Video) {
                // Own videos, and videos whose zone has no payment URL, play directly.
                if (!userManager.isCurrentUser(user)
                        && getApplication().getPaymentManager().isPaymentUrlExist(PaymentZone.PROFILE_VIDEO)) {
                    getApplication().getPaymentManager().setCurrentActivePaymentZone(PaymentZone.PROFILE_VIDEO);
                    getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_VIDEOOTHERPROFILE_OK);
                    getApplication().getDialogHelper().showUserVideoBannerDialog(user, position);
                } else {
                    if (isPlaybackStarted) {
                        stopVideoPlayback();
                    } else {
                        startVideoPlayback();
                    }
                }
            } else {
                getApplication().getAnimationManager().togglePhotoPagerControlsVisibility(getControlViews());
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Remembers the page for the counter and for the video lookup.
            lastSelectedPosition = position;
            updateCounter();
        }
    };

    @Override
    public Toolbar getCustomToolbar() {
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home triggers the activity's back handling; every item is reported as handled.
        if (item.getItemId() == android.R.id.home){
            getActivity().onBackPressed();
        }
        return true;
    }

    @Override
    public boolean hasCustomToolbar() {
        // Tells the base class to use the toolbar returned by getCustomToolbar.
        return true;
    }
}
