/*
 * Receives either a chosen upload source or a picked recent photo's URI.
 */
package com.apps.sdk.module.uploadphoto;

public interface PhotoActionClickListener {

	void onActionClick(PhotoUploadAction photoUploadAction);

	void onRecentPhotoClick(String photoUri);
}
