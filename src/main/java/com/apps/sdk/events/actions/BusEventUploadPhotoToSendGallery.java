/*
 * Gallery subtype of the photo base class that only forwards the target Profile to super.
 */
package com.apps.sdk.events.actions;

import tn.network.core.models.data.profile.Profile;

public class BusEventUploadPhotoToSendGallery extends BusEventUploadPhotoToSendBase {

    public BusEventUploadPhotoToSendGallery(Profile targetUser) {
        super(targetUser);
    }
}
