/*
 * In the profile menu, each source choice posts a parameterless event on the application bus. A
 * recent photo is uploaded directly as a profile photo through the photo upload manager.
 */
package com.apps.sdk.module.uploadphoto;

import com.apps.sdk.events.actions.BusEventUploadPhotoCamera;
import com.apps.sdk.events.actions.BusEventUploadPhotoGallery;
import com.apps.sdk.events.actions.BusEventUploadPhotoInstagram;

public class ProfileBottomSheetUploadMenu extends BaseBottomSheetUploadPhotoMenu {

	@Override
	protected PhotoActionClickListener getPhotoActionClickListener() {
		return new PhotoActionClickListener() {
			@Override
			public void onActionClick(PhotoUploadAction photoUploadAction) {
				switch (photoUploadAction) {
					case INSTAGRAM:
						application.getEventBus().post(new BusEventUploadPhotoInstagram());
						break;
					case CAMERA:
						application.getEventBus().post(new BusEventUploadPhotoCamera());
						break;
					case GALLERY:
						application.getEventBus().post(new BusEventUploadPhotoGallery());
				}
			}

			@Override
			public void onRecentPhotoClick(String photoUri) {
				// Unlike the source choices, this uploads at once through the manager instead of
				// posting an event.
				application.getPhotoUploadManager().uploadProfilePhoto(photoUri);
			}
		};
	}

}
