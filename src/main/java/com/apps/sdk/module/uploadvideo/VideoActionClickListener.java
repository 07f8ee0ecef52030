/*
 * Callback that receives which upload source, camera or gallery, the user picked.
 */
package com.apps.sdk.module.uploadvideo;

public interface VideoActionClickListener {
    void onActionClick(VideoUploadAction videoUploadAction);
}
