/*
 * Shows the current user's own profile: a background photo, the location, a horizontal strip of
 * photos and videos, an empty-state view, upload buttons and a child fragment with editable
 * properties. onActivityCreated reads the current user, builds the strip and the toolbar, and runs
 * full setup only when property values are loaded and the network reports a login. Otherwise the
 * login event handler runs that setup later. currentUser is re-read from the user manager at
 * several steps and shared by the click handlers. A user-info event rebuilds the header and the
 * strip, and onStop sends any property edits to the server.
 */
package com.apps.sdk.module.profile.hh.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventCurrentUserInfoReceived;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.module.uploadphoto.ProfileBottomSheetUploadMenu;
import com.apps.sdk.module.uploadvideo.ProfileUploadVideoDialog;
import com.apps.sdk.transformations.BlurTransformation;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.fragment.child.OwnPropertiesFragment;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;
import com.apps.sdk.ui.widget.ProgressVideoView;
import com.apps.sdk.ui.widget.SquareUserPhotoSection;
import com.apps.sdk.ui.widget.hphotolist.HorizontalPhotoList;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.widget.AdapterView;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.Photo;
import tn.network.core.models.data.Video;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.UploadPhotoAction;

public class OwnProfileFragmentHH extends BaseContentFragment {

    /**
     * Passed to the photo strip as its photo height ratio.
     */
    public static final float USER_SMALL_PHOTO_HEIGHT_RATIO = 1.2f;
    protected Profile currentUser;
    protected OwnPropertiesFragment propertiesFragment;
    private HorizontalPhotoList photosPager;
    private ProfileBottomSheetUploadMenu uploadPhotoMenu;
    protected Toolbar toolbar;
    private View emptyView;
    private ProfileUploadVideoDialog uploadVideoDialog;
    private final int BG_BLUR_RADIUS = 15;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_own_profile_hh;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onActivityCreated(savedInstanceState);
        currentUser = getApplication().getUserManager().getCurrentUser();

        // Without a current user nothing is built here; the view lookups and header setup below
        // all read currentUser.
        if (currentUser == null) {
            return;
        }

        initUI();
        initToolbar();
        // Full setup needs both loaded property values and a login. When either is missing, the
        // BusEventLogin handler calls init instead.
        if (PropertyHelper.valuesMap.size() > 0 && getApplication().getNetworkManager().isLoggedIn()) {
            init();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onActivityCreated, so the upload buttons are wired even when
        // there is no current user.
        initUploadMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing emptyView lets init see, after the view is rebuilt, that initUI and initToolbar
        // must run again.
        photosPager = null;
        uploadPhotoMenu = null;
        toolbar = null;
        emptyView = null;
    }

    protected void initUI() {
        // emptyView also serves as the marker that initUI has run for this view; init tests it for
        // null.
        emptyView = getView().findViewById(R.id.own_photos_empty_view);

        initPhotosPager();
    }

    protected void initPhotosPager() {
        photosPager = (HorizontalPhotoList) getView().findViewById(R.id.photos_pager);

        photosPager.setVisibilityPhotoListDivider(View.GONE);
        photosPager.setProgressImageId(R.drawable.search_dummy_small);
        photosPager.setPhotoWidth(getResources().getDimensionPixelOffset(R.dimen.HHProfile_Photos_Pager_Photo_Width));
        photosPager.setPhotoHeightRatio(USER_SMALL_PHOTO_HEIGHT_RATIO);
        photosPager.setDividerWidth(getResources().getDimensionPixelOffset(R.dimen.HHProfile_Photos_Pager_Divider));
        photosPager.setSidePadding(getResources().getDimensionPixelOffset(R.dimen.HHProfile_Photos_Pager_Divider));

        // The position indexes currentUser's media list as read at tap time. The tapped view is
        // cast to a video cell or an image cell according to that item's type.
        photosPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String mediaId = currentUser.getMedia().get(position).getId();
                if (currentUser.getMedia().get(position) instanceof Video) {
                    ProgressVideoView switcher = (ProgressVideoView) view;
                    // The position as text, e.g. "2" for the third item, is passed along with the
                    // media id and the tapped view.
                    getFragmentMediator().showOwnPhotosPagerWithSharedElement(mediaId, switcher.getVideoView(), String.valueOf(position));
                } else {
                    ProgressImageSwitcher switcher = (ProgressImageSwitcher) view;
                    getFragmentMediator().showOwnPhotosPagerWithSharedElement(mediaId, switcher.getImageView(), String.valueOf(position));
                }
            }
        });
        photosPager.bindUser(currentUser);
    }

    private void initUploadMenu() {
        // This resource flag decides whether the video button, its separator and its two spacers
        // are shown.
        final boolean isVideoEnabled = getContext().getResources().getBoolean(R.bool.video_send_feature_is_enabled);
        final View btnUploadPhoto = getView().findViewById(R.id.btn_upload_photo);
        final View btnUploadVideo = getView().findViewById(R.id.btn_upload_video);
        // The separator and spacers are looked up only when the video button exists, so a layout
        // without that button need not contain them.
        if (btnUploadVideo != null) {
            btnUploadVideo.setVisibility(isVideoEnabled ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.buttons_separator).setVisibility(isVideoEnabled ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.video_button_space_left).setVisibility(isVideoEnabled ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.video_button_space_right).setVisibility(isVideoEnabled ? View.VISIBLE : View.GONE);
        }
        uploadPhotoMenu = new ProfileBottomSheetUploadMenu();
        uploadVideoDialog = new ProfileUploadVideoDialog();

        btnUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.MYPROFILE_CLICK_ADDPHOTOBTN_OK);
                // The same button toggles the menu: a tap while the menu is shown hides it.
                if (!uploadPhotoMenu.isShown()) {
                    uploadPhotoMenu.show(getFragmentManager(), btnUploadPhoto);
                } else {
                    uploadPhotoMenu.hide();
                }
            }
        });
        // The video button is wired only when the layout includes it.
        if (btnUploadVideo != null) {
        btnUploadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.MYPROFILE_CLICK_ADDPHOTOBTN_OK);
                if (!uploadVideoDialog.isShown()) {
                    uploadVideoDialog.show(getFragmentManager(), btnUploadVideo);
                } else {
                    uploadVideoDialog.hide();
                }
            }
        });
        }
        // Only the presence of the key matters; its value is never read.
        boolean showUploadPhotoDialogOnCreate = getArguments() != null && getArguments().containsKey("extra_key_show_upload_photo_dialog");
        if (showUploadPhotoDialogOnCreate) {
            // Posting runs the show on a later pass of the main thread. The null check skips it if
            // onDestroyView has cleared uploadPhotoMenu in the meantime.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (uploadPhotoMenu != null) {
                        uploadPhotoMenu.show(getFragmentManager(), btnUploadPhoto);
                    }
                }
            });
        }
    }

    protected void placePropertiesFragment() {
        // A properties fragment that is already attached is reused, so repeated calls from init do
        // not replace it.
        propertiesFragment = (OwnPropertiesFragment) getChildFragmentManager().findFragmentById(R.id.own_properties_root);
        if (propertiesFragment == null) {
            propertiesFragment = createPropertiesFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.own_properties_root, propertiesFragment).commit();
        }
    }

    /**
     * Subclasses can override this to supply a different properties fragment.
     */
    protected OwnPropertiesFragment createPropertiesFragment() {
        return new OwnPropertiesFragment();
    }

    @Override
    public void onEvent(BusEventLogin event) {
        super.onEvent(event);
        // A login can arrive before the UI is built; init builds it in that case.
        init();
    }

    private void init() {
        // A null emptyView means initUI has not run for this view, e.g. when onActivityCreated
        // found no current user.
        if (emptyView == null) {
            currentUser = getApplication().getUserManager().getCurrentUser();
            initUI();
            initToolbar();
        }
        placePropertiesFragment();
        initHeader();
    }

    protected void initHeader() {
        // The user is re-read here so the header reflects the latest data after a user-info event.
        currentUser = getApplication().getUserManager().getCurrentUser();
        initLocation();
        initEmptyView();
        initBgPhoto();
    }

    protected void initBgPhoto() {
        final SquareUserPhotoSection bgPhoto = (SquareUserPhotoSection) getView().findViewById(R.id.bg_photo);
        bgPhoto.setProgressImage(R.drawable.search_dummy_large);
        bgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the pager at the first media item, and only when the user has some
                // photo or video.
                if (currentUser.hasPhotos() || currentUser.hasVideos()) {
                    getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.OTHERPROFILE_CLICK_AVAIMAGE_OK);
                    String mediaId = currentUser.getMedia().get(0).getId();
                    getApplication().getFragmentMediator().showOwnPhotosPager(mediaId);
                }
            }
        });
        View tvForSwitch = bgPhoto.findViewById(R.id.deleting_text_for_switch);
        // A female user's primary photo that is pending deletion is shown blurred with a deleting
        // note. In every other case the note is hidden.
        if (currentUser.getGender() == Gender.FEMALE && currentUser.hasPhotos() && currentUser.getPrimaryPhoto().isPendingDelete()) {
            blurPhotoSection(currentUser.getPrimaryPhoto(), bgPhoto);
            tvForSwitch.setVisibility(View.VISIBLE);
        } else {
            // Photos take precedence. With only videos, the first media item becomes the large
            // image. With neither, nothing is bound.
            if (currentUser.hasPhotos()) {
                bgPhoto.bindData(currentUser);
            } else if (currentUser.hasVideos()) {
                bgPhoto.bindLargePhoto(currentUser.getMedia().get(0));
            }
            tvForSwitch.setVisibility(View.GONE);
        }
    }

    private void blurPhotoSection(Photo photo, ProgressImageSwitcher progressImageSwitcher) {
        // The division is done in integers before rounding, e.g. a width of 1080 px gives 360 and
        // a width of 1000 px gives 333.
        int localPrimaryPhotoSize = Math.round(getApplication().getResources().getDisplayMetrics().widthPixels / 3);
        Picasso.with(getApplication()).load(photo.getAvatarUrl())
                .resize(localPrimaryPhotoSize, localPrimaryPhotoSize)
                .transform(new BlurTransformation(getApplication())).into(progressImageSwitcher.getImageView());
        // This is called right after the load is started, not when the image arrives.
        progressImageSwitcher.setCurrentStateNormal();
    }

    protected void initLocation() {
        TextView locationTextView = (TextView) getView().findViewById(R.id.user_profile_location);
        locationTextView.setText(currentUser.getLocationString());
    }

    protected void initEmptyView() {
        boolean hasVideos = currentUser.hasVideos();
        boolean hasPhotos = currentUser.hasPhotos();
        boolean show = true;
        // The empty view shows only when the user has neither photos nor videos.
        if (hasVideos || hasPhotos) {
            show = false;
        }
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    public void onServerAction(UploadPhotoAction action) {
        // Only a successful upload triggers a refresh of the current user's info.
        if (action.isSuccess()) {
            getApplication().getNetworkManager().refreshCurrentUserInfo();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open upload menu and consumes the press. The video dialog is not
        // checked here.
        if (uploadPhotoMenu != null && uploadPhotoMenu.isShown()) {
            uploadPhotoMenu.hide();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    protected void createOptionsMenu(Menu menu, MenuInflater inflater) {
        // Every item is removed, so this screen adds no menu entries.
        menu.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Property edits are sent whenever the fragment stops, for example when the user leaves
        // the screen or the app goes to the background.
        saveChanges();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       int itemId = item.getItemId();
        // Home triggers the activity's back handling, and the item is still passed on to super
        // afterwards.
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitle() {
        // Falls back to the base title until a current user is known.
        return currentUser != null ? currentUser.getLogin() : super.getTitle();
    }

    protected void saveChanges() {
        // An update is sent only when the properties fragment reports changes, and it carries a
        // copy of that fragment's user data.
        if (propertiesFragment != null && propertiesFragment.isPropertiesChanged()) {
            Profile newUserData = propertiesFragment.getUserVCardCopy();
            getApplication().getNetworkManager().requestProfileUpdate(newUserData);
        }
    }


    protected void initToolbar() {
        toolbar = (Toolbar) getView().findViewById(R.id.profile_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_button_back_normal);
        // getTitle reads currentUser, so this must run after currentUser has been set.
        toolbar.setTitle(getTitle());
    }

    @Override
    public Toolbar getCustomToolbar() {
        return toolbar;
    }

    public void onEvent(BusEventCurrentUserInfoReceived event) {
        // The cached main photo is cleared first; initHeader then re-reads the user and rebuilds
        // the header, and the strip is rebound to that same user.
        getApplication().getUserManager().clearUserMainPhotoCache();
        initHeader();
        refreshPhotosPager();
    }

    private void refreshPhotosPager() {
        // Rebinds the strip with the currentUser that initHeader has just re-read.
        photosPager.bindUser(currentUser);
    }
}
