/*
 * Shows a gallery of recent device media in the own-profile flow and uploads the item the user
 * picks. onViewCreated adds a RecentMediaListOwnProfile to the layout container. If read-storage
 * permission is already granted, the full list is shown. Otherwise only the camera button appears
 * and permission is requested, and the later permission-result event reveals the list. Picking an
 * item toggles the upload button, which routes the item to the video or photo upload manager by
 * media type and then navigates back. Upload-completion actions also navigate back.
 */
package com.apps.sdk.module.profile.bdu.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventRequestPermissionsResult;
import com.apps.sdk.model.RecentMedia;
import com.apps.sdk.module.profile.bdu.widgets.RecentMediaListOwnProfile;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.widget.communication.RecentMediaList;
import com.apps.sdk.util.PermissionsHelper;

import tn.phoenix.api.actions.UploadPhotoAction;
import tn.phoenix.api.actions.UploadVideoAction;

public class OwnProfileGalleryBDU extends BaseContentFragment {
    private AppCompatImageView backButton;
    private FloatingActionButton uploadMediaButton;
    private RecentMediaListOwnProfile ownGalleryList;
    /**
     * Depends on uploadMediaButton, which onViewCreated assigns only after this listener is
     * attached to the list.
     */
    RecentMediaList.RecentMediaListener mediaListener = new RecentMediaList.RecentMediaListener() {
        @Override
        public void onScrolled(int pos, int offset) {
        }

        @Override
        public void onRecentMediaClick(boolean showUploadButton) {
            // INVISIBLE keeps the button's layout space while hidden, unlike the GONE used after
            // an upload.
            uploadMediaButton.setVisibility(showUploadButton ? View.VISIBLE : View.INVISIBLE);
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout ownMediaListContainer = view.findViewById(R.id.recent_media_list_container);
        ownGalleryList = new RecentMediaListOwnProfile(getContext());
        ownMediaListContainer.addView(ownGalleryList);
        ownGalleryList.setListener(mediaListener);

        // Without permission the list cannot read recent media, so it falls back to the camera
        // button and the full list waits for onEvent.
        if (PermissionsHelper.checkReadExternalStoragePermission(getActivity())) {
            ownGalleryList.show();
        } else {
            ownGalleryList.showOnlyCameraButton();
            PermissionsHelper.askPermissionToShowRecentPhotos(getActivity());
        }

        backButton = view.findViewById(R.id.own_gallery_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        uploadMediaButton = view.findViewById(R.id.upload_media_button);
        uploadMediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Videos are passed to the upload manager as a URI string, while photos pass the
                // Uri object together with a true flag.
                if (ownGalleryList.getRecentMedia().getMediaType() == RecentMedia.MediaType.VIDEO) {
                    getApplication().getVideoUploadManager().uploadVideo(ownGalleryList.getRecentMedia().getUri().toString());
                } else {
                    getApplication().getPhotoUploadManager().uploadPhoto(ownGalleryList.getRecentMedia().getUri(), true);
                }
                // Resets the list's selection before hiding the button and leaving the screen.
                ownGalleryList.setSelectedId(-1);
                uploadMediaButton.setVisibility(View.GONE);
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_own_profile_gallery_bdu;
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    public void onEvent(BusEventRequestPermissionsResult result) {
        // All three checks must pass: permission is granted now, the results array is non-empty,
        // and its first entry is PERMISSION_GRANTED. An empty array or a denial leaves the
        // camera-only view in place.
        if (PermissionsHelper.checkReadExternalStoragePermission(getApplication().getFragmentMediator().getActivity()) &&
                result.getGrantResults().length > 0 && result.getGrantResults()[0] == PackageManager.PERMISSION_GRANTED) {
            ownGalleryList.show();
        }
    }

    /**
     * Navigates back when any UploadPhotoAction is received, without checking whether it
     * succeeded.
     */
    @SuppressWarnings("unused")
    public void onServerAction(UploadPhotoAction action) {
        getActivity().onBackPressed();
    }

    @SuppressWarnings("unused")
    public void onServerAction(UploadVideoAction action) {
        getActivity().onBackPressed();
    }
}
