package com.apps.sdk.events;

import com.apps.sdk.remarketing.RemarketingManager;

/**
 * Send when remarketing item load process fails. Placement identifies where the banner was shown.
 */
public class BusEventRemarketingBannerLoadFailed {

    private RemarketingManager.RemarketingPlacement placement;
    /**
     * Placement stays null when this constructor is used, so receivers must handle a null value
     * from getPlacement().
     */
    public BusEventRemarketingBannerLoadFailed() {}

    public BusEventRemarketingBannerLoadFailed(RemarketingManager.RemarketingPlacement placement) {
        this.placement = placement;
    }

    public RemarketingManager.RemarketingPlacement getPlacement() {
        return placement;
    }
}
