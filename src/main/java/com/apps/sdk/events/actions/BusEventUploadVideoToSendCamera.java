/*
 * Video subtype that only passes the target Profile through to super.
 */
package com.apps.sdk.events.actions;

import tn.network.core.models.data.profile.Profile;

public class BusEventUploadVideoToSendCamera extends BusEventUploadVideoToSendBase {
    public BusEventUploadVideoToSendCamera(Profile targetUser) {
        super(targetUser);
    }
}
