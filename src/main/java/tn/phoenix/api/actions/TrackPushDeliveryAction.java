/*
 * Posts the delivery of a push notification. It sends the same three values under the same keys as
 * TrackPushClickAction, and only the path differs.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class TrackPushDeliveryAction extends ServerAction<ServerResponse> {

    private String pushTc;
    private String authToken;
    private String accessToken;

    public TrackPushDeliveryAction(String pushTc, String authToken, String accessToken) {
        this.pushTc = pushTc;
        this.authToken = authToken;
        this.accessToken = accessToken;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        // The tokens come from the constructor, not from the session, which this method receives
        // but does not read.
        params.put("authToken", new SingleParamValue<>(authToken));
        params.put("accessToken", new SingleParamValue<>(accessToken));
        params.put("tc", new SingleParamValue<>(pushTc));
    }

    @Override
    public RequestType getType() {
        return RequestType.POST;
    }

    @Override
    public String getUrl() {
        return "/crm/pushNotification/trackDelivery";
    }
}
