/*
 * Holds the target Profile given to the constructor; the camera and gallery subclasses reuse this
 * field and getter unchanged.
 */
package com.apps.sdk.events.actions;

import tn.network.core.models.data.profile.Profile;

public class BusEventUploadVideoToSendBase {
    private Profile targetUser;

    public BusEventUploadVideoToSendBase(Profile targetUser) {
        this.targetUser = targetUser;
    }

    public Profile getTargetUser() {
        return targetUser;
    }
}
