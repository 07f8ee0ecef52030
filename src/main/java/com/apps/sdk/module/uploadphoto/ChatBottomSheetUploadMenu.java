/*
 * In the chat menu, camera and gallery choices post events that carry the chat partner, and a
 * recent photo is sent to that partner through the photo upload manager. bindUser must supply the
 * partner before any choice is made, or chatMate is null.
 */
package com.apps.sdk.module.uploadphoto;

import com.apps.sdk.events.actions.BusEventUploadPhotoToSendCamera;
import com.apps.sdk.events.actions.BusEventUploadPhotoToSendGallery;
import com.apps.sdk.interfaces.IUserContainer;

import tn.network.core.models.data.profile.Profile;

public class ChatBottomSheetUploadMenu extends BaseBottomSheetUploadPhotoMenu implements IUserContainer {
	private Profile chatMate;

	@Override
	protected PhotoActionClickListener getPhotoActionClickListener() {
		return new PhotoActionClickListener() {

			@Override
			public void onActionClick(PhotoUploadAction photoUploadAction) {
				// INSTAGRAM has no case here, so choosing it does nothing.
				switch (photoUploadAction) {
					case CAMERA:
						application.getEventBus().post(new BusEventUploadPhotoToSendCamera(chatMate));
						break;
					case GALLERY:
						application.getEventBus().post(new BusEventUploadPhotoToSendGallery(chatMate));
						break;
				}
			}

			@Override
			public void onRecentPhotoClick(String photoUri) {
				application.getPhotoUploadManager().sendPhoto(chatMate, photoUri);
			}
		};
	}

	@Override
	public void bindUser(Profile user) {
		chatMate = user;
	}
}
