/*
 * Shows one user's media in a vertical pager with a header of name, location and avatar, like and
 * wink buttons, a report/block menu and an inline video player. onViewCreated resolves the
 * profile, asks the network manager for fresh user info, binds the views and fills the pager. When
 * a matching successful ProfileAction arrives, the pager items are refreshed and the scroll
 * indicator is attached. Tapping a Video item records the tap time and, after a short post,
 * requests an async download; BusEventVideoDownloaded then starts playback and sets
 * isPlaybackStarted, which a second tap or Back clears. Wink, block and unblock results come back
 * through the onServerAction overloads, which check the user id before touching the UI.
 */
package com.apps.sdk.ui.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventVideoDownloaded;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.module.uploadvideo.widget.VideoPreview;
import com.apps.sdk.ui.adapter.VerticalPhotosPagerAdapter;
import com.apps.sdk.ui.config.ProfileReportMode;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.widget.popup.ProfileReportPopup;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.Video;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.BlockUserAction;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.SendWinkAction;
import tn.phoenix.api.actions.UnblockUserAction;

public class MediaPagerFragmentVID extends BaseContentFragment implements ProfileReportPopup.ProfileReportCallback {

    /**
     * Minimum gap in milliseconds between two playback starts; the pager click listener compares
     * it with startTimeVideoPlay.
     */
    private final int START_VIDEO_DELAY = 500;

    private Profile user;
    private VerticalViewPager pager;
    private PagerIndicatorScroll pagerIndicatorScroll;
    private TextView userName;
    private TextView userLocation;
    private UserRoundedPhoto userAvatar;
    private TextView likeButton;
    private TextView winkButton;
    private VideoPreview videoPreview;
    private FrameLayout videoPlayerContainer;
    private VerticalPhotosPagerAdapter verticalPhotosPagerAdapter;
    /**
     * Set only when the downloaded file starts playing, not when the tap is handled, so it stays
     * false while the download is pending.
     */
    private boolean isPlaybackStarted;
    private Toolbar toolbar;
    private AppCompatImageView muteVideoButton;
    /**
     * Current mute state passed to toggleVolume; both mute click handlers flip it.
     */
    private boolean videoMuted;
    /**
     * Wall-clock time of the last startVideoPlayback call, used for the START_VIDEO_DELAY check.
     */
    private long startTimeVideoPlay;
    /**
     * Created only in POPUP profile-menu mode, so it can stay null.
     */
    private ProfileReportPopup profileReportPopup;


    /**
     * Flips friendship through the user manager and updates the button's selected state at once,
     * without waiting for a server reply.
     */
    private View.OnClickListener likeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getApplication().getUserManager().isFriend(user)) {
                getApplication().getUserManager().removeFriend(user);
                likeButton.setSelected(false);
            } else {
                getApplication().getUserManager().addFriend(user);
                likeButton.setSelected(true);
            }
        }
    };
    private View.OnClickListener winkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button is disabled once a wink is activated, so a second wink is not sent; its
            // state is set later in onServerAction(SendWinkAction).
            if (winkButton.isEnabled()) {
                getApplication().getNetworkManager().sendWink(user.getId());
                getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.SEARCHLIST_CLICK_WINKICON_OK);
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media_pager_vid;
    }

    @Override
    public Toolbar getCustomToolbar() {
        return toolbar;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keeps an already resolved profile when the view is created again for the same fragment
        // instance.
        if(user == null){
            user = getUserFromArguments();
        }
        // The reply is handled by onServerAction(ProfileAction), which refreshes the pager items.
        getApplication().getNetworkManager().requestUserInfoWithBehaviourBanner(user.getId(), "PhotosPager.onViewCreated");

        pager = (VerticalViewPager) view.findViewById(R.id.vertical_photo_pager);
        pagerIndicatorScroll = (PagerIndicatorScroll) view.findViewById(R.id.pager_indicator_scroll);

        userName = (TextView) view.findViewById(R.id.user_screenname);
        userLocation = (TextView) view.findViewById(R.id.user_location);
        userAvatar = (UserRoundedPhoto) view.findViewById(R.id.user_avatar);
        likeButton = (TextView) view.findViewById(R.id.button_like);
        winkButton = (TextView) view.findViewById(R.id.button_wink);

        toolbar = (Toolbar) view.findViewById(R.id.media_pager_toolbar);
        toolbar.setTitle("");

        muteVideoButton = (AppCompatImageView) view.findViewById(R.id.mute_video_button);
        view.findViewById(R.id.mute_video_button_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the preview has a media player, so the icon never shows a
                // state that was not applied.
                if (videoPreview.getMediaPlayer() != null) {
                    videoMuted = !videoMuted;
                    videoPreview.toggleVolume(videoMuted);
                    muteVideoButton.setImageResource(videoMuted ? R.drawable.ic_volume_off : R.drawable.ic_volume_on);
                }
            }
        });

        videoPlayerContainer = (FrameLayout) view.findViewById(R.id.video_player_container);
        // Looked up in the activity rather than in this fragment's view, so the player view
        // belongs to the activity layout.
        videoPreview = (VideoPreview) getActivity().findViewById(R.id.video_player);
        // Tapping the video itself toggles mute the same way as the mute button.
        videoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPreview.getMediaPlayer() != null) {
                    videoMuted = !videoMuted;
                    videoPreview.toggleVolume(videoMuted);
                    muteVideoButton.setImageResource(videoMuted ? R.drawable.ic_volume_off : R.drawable.ic_volume_on);
                }
            }
        });

        view.findViewById(R.id.user_info_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentMediator().showUserProfile(user);
            }
        });
        view.findViewById(R.id.button_like_container).setOnClickListener(likeListener);
        view.findViewById(R.id.button_wink_container).setOnClickListener(winkListener);
        view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Both init steps read user and the views found above, so they must run after the lookups.
        initUserContainer();
        initPager();
        setHasOptionsMenu(true);

        initPopup();
    }

    /**
     * Reads the profile parcelled under the Profile class name and prefers the user manager's
     * instance with the same id, falling back to the parcelled copy when none is found; the
     * arguments must contain that profile.
     */
    protected Profile getUserFromArguments() {
        final Profile user = (Profile) getArguments().getParcelable(Profile.class.getName());

        Profile result = getApplication().getUserManager().findUserById(user.getId());
        if (result != null) {
            return result;
        }
        return user;
    }

    private void initUserContainer() {
        userName.setText(user.getLogin());
        userLocation.setText(user.getLocationString());
        // Uses the first media item as the avatar, so the profile's media list must not be empty.
        userAvatar.bindAvatar(user.getMedia().get(0));
        // An already activated wink shows selected and disabled; otherwise the button is
        // unselected and enabled.
        winkButton.setSelected(user.getButtons().getWink().isActivated());
        winkButton.setEnabled(!user.getButtons().getWink().isActivated());
        likeButton.setSelected(getApplication().getUserManager().isFriend(user));
    }

    private void initPager() {
        verticalPhotosPagerAdapter = new VerticalPhotosPagerAdapter(getApplication());
        verticalPhotosPagerAdapter.setItems(user.getMedia());
        verticalPhotosPagerAdapter.setShowVideoIcon(true);
        verticalPhotosPagerAdapter.setVideoIcon(R.drawable.ic_play_big_vid);
        verticalPhotosPagerAdapter.setProgressImage(android.R.color.transparent);
        verticalPhotosPagerAdapter.setProgressViewColor(R.color.empty_color_vid);
        pager.setAdapter(verticalPhotosPagerAdapter);
        // Only onPageSelected matters here; it keeps the indicator scroll aligned with the current
        // page.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ignore
            }

            @Override
            public void onPageSelected(int position) {
                pagerIndicatorScroll.scrollTo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // ignore
            }
        });
        // Each pager item's tag holds its Media. A Video stops playback if it is running,
        // otherwise starts it unless the last start was under START_VIDEO_DELAY ago. Example: a
        // start at 10000 ms and a second tap at 10300 ms before the file arrives gives 300, not
        // above 500, so it is ignored; a tap at 10600 ms requests the video again.
        verticalPhotosPagerAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Media media = (Media) v.getTag();
                if (media != null && media instanceof Video) {
                    if (isPlaybackStarted) {
                        stopVideoPlayback();
                    } else if (System.currentTimeMillis() - startTimeVideoPlay > START_VIDEO_DELAY) {
                        startVideoPlayback((Video) media);
                    }
                }
            }
        });
    }

    /**
     * Acts only on a successful response for the same user id; it reloads items from the
     * fragment's own user object, then binds the indicator to the pager and registers its observer
     * so the indicator follows adapter changes.
     */
    public void onServerAction(ProfileAction action) {
        if (action.isSuccess() && action.getResponse().getData().getId().equals(user.getId())) {
            verticalPhotosPagerAdapter.updateItems(user.getMedia());
            pagerIndicatorScroll.setIndicatorViewPager(pager);
            verticalPhotosPagerAdapter.registerDataSetObserver(pagerIndicatorScroll.getIndicator().getDataSetObserver());
            pagerIndicatorScroll.setOffset(5);
        }
    }

    /**
     * On success the button becomes selected and disabled and the activated flag is stored on the
     * profile; on failure it stays enabled so the wink can be retried. A toast reports either
     * outcome.
     */
    protected void onServerAction(SendWinkAction action) {
        if (action.getUserId().equals(user.getId())) {
            final boolean success = action.isSuccess();
            winkButton.setSelected(success);
            winkButton.setEnabled(!success);
            user.getButtons().getWink().setActivated(success);

            final int msg = (success ? R.string.wink_sent_content : R.string.wink_not_sent_content);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void createOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_media_pager, menu);
    }

    /**
     * Admins get no profile menu; for others the popup's block button is titled from
     * isUserBlocked. refreshBlockedState invalidates the menu so this runs again after a block
     * change.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (user != null) {
            if (user.isUserAdmin()) {
                final MenuItem menuItem = menu.findItem(R.id.profile_menu);
                if (menuItem != null) {
                    menuItem.setVisible(false);
                }
            } else {
                int titleId;
                // profileReportPopup is only created in POPUP mode, so in any other mode the title
                // is not applied.
                if (isUserBlocked()) {
                    titleId = R.string.unblock;
                } else {
                    titleId = R.string.block;
                }

                if (profileReportPopup != null) {
                    profileReportPopup.setBlockButtonTitle(titleId);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled only in POPUP mode and only for the profile menu item; every other case returns
        // false.
        boolean isMenuClickHandled = false;
        if (getApplication().getUiConstructor().getProfileMenuMode() == ProfileReportMode.POPUP) {
            if (item.getItemId() == R.id.profile_menu) {
                isMenuClickHandled = true;
                getApplication().getFragmentMediator().showReportPopup(getView(), profileReportPopup);
            }
        }
        return isMenuClickHandled;
    }

    private boolean isUserBlocked() {
        // The user counts as blocked if either the profile flag is set or the user manager's
        // blocked list contains the profile.
        return user.isBlockedUser() || getApplication().getUserManager().getBlockedList().contains(user);
    }

    /**
     * Creates the popup once and only in POPUP mode; the fragment registers itself as its
     * callback, which routes to the report and block handlers below.
     */
    private void initPopup() {
        if (getApplication().getUiConstructor().getProfileMenuMode() == ProfileReportMode.POPUP) {
            if (profileReportPopup == null) {
                createReportPopupWindow();
            }
        }
    }

    private void createReportPopupWindow() {
        profileReportPopup = getApplication().getFragmentMediator().createReportPopup(getContext());
        profileReportPopup.setProfileReportCallback(this);
    }

    protected void processReportUserMenuClick() {
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.OTHERPROFILE_CLICK_REPORT_OK);
        getApplication().getUserManager().processReportUser(user);
    }

    /**
     * Toggles the block state through the user manager; the result arrives as a BlockUserAction or
     * UnblockUserAction.
     */
    protected void processBlockUserMenuClick() {
        getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.OTHERPROFILE_CLICK_BLOCK_OK);
        getApplication().getUserManager().toggleUserBlockedState(user);
    }

    /**
     * Ignores failed actions and actions for other users.
     */
    protected void onServerAction(BlockUserAction action) {
        if (action.isSuccess() && user != null && user.getId().equals(action.getUserId())) {
            refreshBlockedState();
        }
    }

    protected void onServerAction(UnblockUserAction action) {
        if (action.isSuccess() && user != null && user.getId().equals(action.getUserId())) {
            refreshBlockedState();
        }
    }

    /**
     * Picks the toast from the profile's blocked flag as it stands after the action, then
     * invalidates the menu so the block title is recomputed.
     */
    private void refreshBlockedState() {
        final int msg = user.isBlockedUser() ? R.string.user_profile_activity_add_to_blacklist_toast : R.string.user_profile_activity_remove_from_blacklist_toast;
        Toast.makeText(getActivity(), getString(msg), Toast.LENGTH_SHORT).show();

        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Plays the downloaded file path and only now marks playback as started.
     */
    public void onEvent(BusEventVideoDownloaded event) {
        videoPreview.playVideo(event.getDownloadedFilePath());
        isPlaybackStarted = true;
    }

    /**
     * Always clears the flag, but stops the player, hides the preview and its container and resets
     * the mute icon only when it is actually playing.
     */
    private void stopVideoPlayback() {
        isPlaybackStarted = false;
        if (videoPreview != null && videoPreview.isPlaying()) {
            videoPreview.stopVideo();
            videoPreview.setVisibility(View.GONE);
            videoPlayerContainer.setVisibility(View.GONE);
            muteVideoButton.setImageResource(R.drawable.ic_volume_on);
        }
    }

    /**
     * Stamps the start time before posting, so the delay check counts from the tap. After 100 ms
     * on the fragment's view, the container and preview become visible and the file download is
     * requested; playback itself begins in onEvent when the download event arrives.
     */
    private void startVideoPlayback(final Video video) {
        startTimeVideoPlay = System.currentTimeMillis();
        videoPreview.setPlayOnlyMode(true);
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPlayerContainer.setVisibility(View.VISIBLE);
                videoPreview.setPlayOnlyMode(true);
                videoPreview.setVisibility(View.VISIBLE);
                getApplication().getResourceManager().downloadVideoFileAsync(video.getVideo());
            }
        }, 100);
    }

    @Override
    public boolean onBackPressed() {
        if (isPlaybackStarted) {
            stopVideoPlayback();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    @Override
    public void onReportButtonClicked() {
        processReportUserMenuClick();
    }

    @Override
    public void onBlockButtonClicked() {
        processBlockUserMenuClick();
    }
}
