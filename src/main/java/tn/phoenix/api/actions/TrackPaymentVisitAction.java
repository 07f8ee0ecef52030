/*
 * Posts a payment visit on a request flagged secure, sending via and viaProfileId only for the
 * values that are set.
 */
package tn.phoenix.api.actions;

import android.text.TextUtils;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class TrackPaymentVisitAction extends ServerAction<ServerResponse> {

    private String via;
    private String profileId;

    public TrackPaymentVisitAction(String via, String profileId) {
        this.via = via;
        this.profileId = profileId;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        // TextUtils.isEmpty treats null and "" alike, so either value leaves its key out. When
        // both are empty, the request carries no parameters.
        if (!TextUtils.isEmpty(via)) {
            params.put("via", new SingleParamValue<String>(via));
        }
        if (!TextUtils.isEmpty(profileId)) {
            params.put("viaProfileId", new SingleParamValue<String>(profileId));
        }
    }

    @Override
    public String getUrl() {
        return "/track/paymentVisit";
    }

    /**
     * Overrides the base default of false.
     */
    @Override
    public boolean isSecure() {
        return true;
    }

}
