/*
 * Reports a position as a GET to the account location path, with latitude and longitude as two
 * separate parameters.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class SetLocationAction extends ServerAction<ServerResponse> {

    private double latitude;
    private double longitude;

    public SetLocationAction(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public RequestType getType() {
        return RequestType.GET;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        // The doubles are wrapped as they are, not turned into strings here, so their text form is
        // left to the code that builds the query.
        params.put("latitude", new SingleParamValue<>(latitude));
        params.put("longitude", new SingleParamValue<>(longitude));
    }

    @Override
    public String getUrl() {
        return "/mobApp/account/location";
    }
}
