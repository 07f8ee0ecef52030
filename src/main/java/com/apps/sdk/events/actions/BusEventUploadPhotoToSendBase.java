/*
 * Holds the target Profile passed to the constructor; the camera and gallery subclasses reuse that
 * storage and getter without adding anything.
 */
package com.apps.sdk.events.actions;

import tn.network.core.models.data.profile.Profile;

public class BusEventUploadPhotoToSendBase {
    private Profile targetUser;

    public BusEventUploadPhotoToSendBase(Profile targetUser) {
        this.targetUser = targetUser;
    }

    public Profile getTargetUser() {
        return targetUser;
    }
}
