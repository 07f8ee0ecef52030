/*
 * Gallery subtype of the video base class that only forwards the target Profile to super.
 */
package com.apps.sdk.events.actions;

import tn.network.core.models.data.profile.Profile;

public class BusEventUploadVideoToSendGallery extends BusEventUploadVideoToSendBase {
    public BusEventUploadVideoToSendGallery(Profile targetUser) {
        super(targetUser);
    }
}
