/*
 * Builds a camera screen that takes an avatar photo. A CapturePhotoPreview is added in code to the
 * inflated preview container. The capture button asks it for a photo, and the skip button and back
 * press end the flow through the hosting MainActivity. The preview reports back through a
 * listener. On success the local photo Uri goes to the photo upload manager and the flow ends. A
 * camera connection failure or a save failure ends the flow and shows a short toast. The listener
 * and preview reference exist only from onCreateView until onDestroyView.
 */
package com.apps.sdk.module.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.apps.sdk.R;
import com.apps.sdk.module.widget.CapturePhotoPreview;
import com.apps.sdk.ui.activity.MainActivity;
import com.apps.sdk.ui.fragment.BaseContentFragment;

public class CapturePhotoFragment extends BaseContentFragment {

    private CapturePhotoPreview cameraPreview;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_capture_photo;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view returned by the base class must contain camera_preview_container,
        // capture_avatar_btn and skip_capture_avatar_btn, because the lookups below use each
        // result without a null check.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout previewContainer = (FrameLayout) v.findViewById(R.id.camera_preview_container);
        // A new preview, built on the application context, is made each time the view is created
        // and lives only inside this view hierarchy.
        cameraPreview = new CapturePhotoPreview(getApplication());
        previewContainer.addView(cameraPreview);
        v.findViewById(R.id.capture_avatar_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraPreview.capturePhoto();
            }
        });
        v.findViewById(R.id.skip_capture_avatar_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCaptureAvatar();
            }
        });
        cameraPreview.setCapturePhotoPreviewListener(new CapturePhotoPreview.CapturePhotoPreviewListener() {
            @Override
            public void onCaptureSucceeded(Uri photoLocalUri) {
                // The Uri is handed to the application's upload manager before the flow ends, so
                // the upload is not tied to this fragment.
                getApplication().getPhotoUploadManager().uploadPhoto(photoLocalUri);
                finishCaptureAvatar();
            }

            @Override
            public void onFailedToConnectToCamera() {
                // Both failure callbacks end the flow first and then show a toast with the reason.
                finishCaptureAvatar();
                Toast.makeText(getContext(), R.string.cant_access_camera, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailedToSavePhoto() {
                finishCaptureAvatar();
                Toast.makeText(getContext(), R.string.failed_to_save_temporary_photo, Toast.LENGTH_SHORT).show();
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the listener and dropping the reference lets the preview view be collected
        // with the destroyed view hierarchy.
        cameraPreview.setCapturePhotoPreviewListener(null);
        cameraPreview = null;
    }

    @Override
    public boolean onBackPressed() {
        finishCaptureAvatar();
        // Returning true reports the back press as consumed after the capture flow has been ended.
        return true;
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    /**
     * The cast needs the fragment to be attached to a MainActivity.
     */
    private void finishCaptureAvatar() {
        ((MainActivity) getActivity()).finishCaptureAvatar();
    }
}
