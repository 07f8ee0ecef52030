/*
 * Subtype of the photo base class whose constructor only forwards the target Profile to super.
 */
package com.apps.sdk.events.actions;

import tn.network.core.models.data.profile.Profile;

public class BusEventUploadPhotoToSendCamera extends BusEventUploadPhotoToSendBase {

    public BusEventUploadPhotoToSendCamera(Profile targetUser) {
        super(targetUser);
    }
}
