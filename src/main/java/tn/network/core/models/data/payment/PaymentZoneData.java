/*
 * Wraps the behaviour_banner JSON object, whose field name is also its key, and exposes it as
 * BehaviourBannerData through a getter and setter.
 */
package tn.network.core.models.data.payment;

import com.google.gson.annotations.Expose;

public class PaymentZoneData {

    @Expose
    private BehaviourBannerData behaviour_banner;

    public BehaviourBannerData getBehaviourBanner() {
        return behaviour_banner;
    }

    public void setBehaviourBanner(BehaviourBannerData behaviour_banner) {
        this.behaviour_banner = behaviour_banner;
    }
}
