/*
 * Upload dialog whose camera and gallery choices post bus events with no payload, and which hands
 * a picked recent video to the upload manager's uploadVideo with only its Uri.
 */
package com.apps.sdk.module.uploadvideo;

import com.apps.sdk.events.actions.BusEventUploadVideoCamera;
import com.apps.sdk.events.actions.BusEventUploadVideoGallery;

public class ProfileUploadVideoDialog extends UploadVideoDialog {

    @Override
    protected VideoActionClickListener getVideoActionClickListener() {
        return new VideoActionClickListener() {
            @Override
            public void onActionClick(VideoUploadAction videoUploadAction) {
                // Only the two enum values are handled, and UploadVideoDialog passes no other.
                switch (videoUploadAction) {
                    case CAMERA:
                        application.getEventBus().post(new BusEventUploadVideoCamera());
                        break;
                    case GALLERY:
                        application.getEventBus().post(new BusEventUploadVideoGallery());
                        break;
                }
            }
        };
    }

    @Override
    protected void uploadVideo(String uri) {
        application.getVideoUploadManager().uploadVideo(uri);
    }
}
