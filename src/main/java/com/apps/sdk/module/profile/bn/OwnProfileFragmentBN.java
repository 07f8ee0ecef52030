/*
 * Runs the signed-in user's own profile screen: header, toolbar title, horizontal photo list, an
 * embedded properties fragment and photo and video upload buttons. Views are looked up in
 * onViewCreated; onActivityCreated then binds the current user if logged in, places the child
 * fragment and wires the upload controls. The profile is bound again after a login event and after
 * a successful own-profile server action. Tapping a photo opens a payment dialog for another
 * user's video when a PROFILE_VIDEO payment URL exists, and opens a photo pager otherwise; back
 * first closes an open photo upload menu.
 */
package com.apps.sdk.module.profile.bn;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.manager.UserManager;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.module.uploadphoto.ProfileBottomSheetUploadMenu;
import com.apps.sdk.module.uploadvideo.ProfileUploadVideoDialog;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.fragment.child.OwnPropertiesFragment;
import com.apps.sdk.ui.widget.hphotolist.HorizontalPhotoList;

import it.sephiroth.android.library.widget.AdapterView;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.Video;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.ProfileAction;

public class OwnProfileFragmentBN extends BaseContentFragment implements IUserContainer {

    private Profile user;
    protected ProfileHeaderBN profileHeaderBn;
    protected Toolbar toolbar;
    protected ProfileBottomSheetUploadMenu uploadPhotoMenu;
    protected ProfileUploadVideoDialog uploadVideoDialog;

    private HorizontalPhotoList photoList;

    /**
     * The position indexes user.getMedia(). Only a Video belonging to someone other than the
     * current user, with a PROFILE_VIDEO payment URL present, leads to the payment path: the zone
     * is marked active, two events are tracked and the video banner dialog opens. Every other tap
     * opens the pager at that media's id.
     */
    private AdapterView.OnItemClickListener photoItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.OTHERPROFILE_CLICK_OPENGALERY_OK);
            UserManager userManager = getApplication().getUserManager();
            Media media = user.getMedia().get(position);
            if (!userManager.isCurrentUser(user) && media instanceof Video
                    && getApplication().getPaymentManager().isPaymentUrlExist(PaymentZone.PROFILE_VIDEO)) {

                getApplication().getPaymentManager().setCurrentActivePaymentZone(PaymentZone.PROFILE_VIDEO);
                getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_VIDEOOTHERPROFILE_OK);
                getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PAYMENT_TRACK);
                getApplication().getDialogHelper().showUserVideoBannerDialog(user, position);
            } else {
                showUserPhotos(user.getMedia().get(position).getId());
            }

        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        profileHeaderBn = (ProfileHeaderBN) getView().findViewById(R.id.user_profile_header);
        toolbar = (Toolbar) getView().findViewById(R.id.profile_toolbar);

        placePhotoList();
    }

    private void placePhotoList() {
        photoList = (HorizontalPhotoList) getView().findViewById(R.id.user_photos);
        // Each photo is made as wide as the list's height dimension.
        int size = getResources().getDimensionPixelOffset(R.dimen.UserProfile_PhotoList_Height);
        photoList.setPhotoWidth(size);
        photoList.setProgressEnabled(false);
        photoList.setProgressImageId(0);
        photoList.setSmoothShowEnabled(true);
        photoList.setDividerWidth((int) getApplication().getResources().getDimension(R.dimen.BnProfile_PhotosList_Gap));
        photoList.setOnItemClickListener(photoItemClickListener);
    }

    private void showUserPhotos(String imageId) {
        if (getApplication().getUserManager().isCurrentUser(user)) {
            getApplication().getFragmentMediator().showOwnPhotosPager(imageId);
        } else {
            getApplication().getFragmentMediator().showUserPhotosPager(user, imageId);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets createOptionsMenu run, which then clears the menu.
        setHasOptionsMenu(true);
        // When not logged in nothing is bound here; the BusEventLogin handler binds once login
        // completes.
        if (getApplication().getNetworkManager().isLoggedIn()) {
            bindUser(getApplication().getUserManager().getCurrentUser());
        }

        // Both steps need the view hierarchy from onViewCreated: the container for the child
        // fragment and the upload buttons.
        placePropertiesFragment();
        initUploadMenu();
    }

    @Override
    public void onEvent(BusEventLogin event) {
        super.onEvent(event);
        // Runs after the base class has handled the event and rebinds with the now current user.
        bindUser(getApplication().getUserManager().getCurrentUser());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing uploadPhotoMenu lets the posted runnable and onBackPressed see that the view is
        // gone.
        uploadPhotoMenu = null;
        profileHeaderBn = null;
        toolbar = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_own_profile_bn;
    }

    protected void placePropertiesFragment() {
        OwnPropertiesFragment ownPropertiesFragment = new OwnPropertiesFragment();
        ownPropertiesFragment.setCustomLayoutId(R.layout.fragment_own_properties_bn);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.user_info_container, ownPropertiesFragment).commit();
    }

    private void initUploadMenu() {
        // The video feature flag shows or hides the video button together with its separator and
        // both spacers; this happens only when the layout has a video button.
        boolean isVideoPageEnabled = getContext().getResources().getBoolean(R.bool.video_send_feature_is_enabled);
        View btnUploadPhoto = getView().findViewById(R.id.btn_upload_photo);
        final View btnUploadVideo = getView().findViewById(R.id.btn_upload_video);
        if (btnUploadVideo != null) {
            btnUploadVideo.setVisibility(isVideoPageEnabled ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.buttons_separator).setVisibility(isVideoPageEnabled ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.video_button_space_left).setVisibility(isVideoPageEnabled ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.video_button_space_right).setVisibility(isVideoPageEnabled ? View.VISIBLE : View.GONE);
        }
        // A final copy lets the anonymous listeners and runnables below capture the photo button.
        final View btnUploadAlbum = btnUploadPhoto;
        uploadPhotoMenu = new ProfileBottomSheetUploadMenu();
        uploadVideoDialog = new ProfileUploadVideoDialog();
        btnUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.MYPROFILE_CLICK_ADDPHOTOBTN_OK);
                // Each tap toggles the menu, showing it when hidden and hiding it when shown.
                if (!uploadPhotoMenu.isShown()) {
                    uploadPhotoMenu.show(getFragmentManager(), btnUploadAlbum);
                } else {
                    uploadPhotoMenu.hide();
                }
            }
        });

        btnUploadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!uploadVideoDialog.isShown()) {
                    uploadVideoDialog.show(getFragmentManager(), btnUploadVideo);
                } else {
                    uploadVideoDialog.hide();
                }
            }
        });

        // Only the presence of the argument key matters; its value is never read. The show is
        // posted to run on a later main-thread pass, and the null check skips it if the view was
        // destroyed first.
        boolean showUploadDialog =
                getArguments() != null && getArguments().containsKey("extra_key_show_upload_photo_dialog");
        if (showUploadDialog) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (uploadPhotoMenu != null) {
                        uploadPhotoMenu.show(getFragmentManager(), btnUploadAlbum);
                    }
                }
            });
        }

        boolean showUploadVideoDialog =
                getArguments() != null && getArguments().containsKey("extra_key_show_upload_video_dialog");

        if (showUploadVideoDialog) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (uploadVideoDialog != null) {
                        uploadVideoDialog.show(getFragmentManager(), btnUploadVideo);
                    }
                }
            });
        }
    }

    public void onServerAction(ProfileAction action) {
        // Rebinds only for a successful request about the own profile; other profile actions are
        // ignored.
        if (action.isSuccess() && action.isOwnProfileRequest()) {
            bindUser(getApplication().getUserManager().getCurrentUser());
        }
    }

    @Override
    public boolean onBackPressed() {
        // An open photo upload menu consumes the back press; otherwise the base class decides.
        if (uploadPhotoMenu != null && uploadPhotoMenu.isShown()) {
            uploadPhotoMenu.hide();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    protected void createOptionsMenu(Menu menu, MenuInflater inflater) {
        super.createOptionsMenu(menu, inflater);
        // Removes every item, including any the base class added, so this screen has no option
        // items.
        menu.clear();
    }

    @Override
    public void bindUser(Profile user) {
        this.user = user;
        profileHeaderBn.bindUser(user);

        String title = String.format("%s, %s", user.getLogin(), user.getAge());
        toolbar.setTitle(title);

        if (user.getMedia().size() > 1) {
            photoList.setVisibility(View.VISIBLE);
        } else {
            photoList.setVisibility(View.GONE);
        }

        photoList.bindUser(this.user);
    }

    @Override
    public Toolbar getCustomToolbar() {
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button acts as a back press on the activity.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }
}
