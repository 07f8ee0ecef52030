/*
 * Posts remote config data to the prediction tracking path. The whole RemoteConfigData object is
 * serialized to JSON with GsonConfig's default Gson and sent as the one "data" parameter, using
 * the inherited POST type.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.RemoteConfigData;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.GsonConfig;
import tn.phoenix.api.ServerSession;

public class SendRemoteParamsAction extends ServerAction<ServerResponse> {

    private final RemoteConfigData data;

    public SendRemoteParamsAction(RemoteConfigData data) {
        this.data = data;
    }

    @Override
    public String getUrl() {
        return "/mobApp/firebase/trackPrediction";
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        // The JSON field names and formats follow whatever settings that default Gson instance
        // carries.
        params.put("data", new SingleParamValue<String>(GsonConfig.getDefault().toJson(data)));
    }
}
