/*
 * Sends a wink to one user as a GET request, with the target id as toId and a fixed wink type.
 * getUserId lets code holding the action read the target back.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class SendWinkAction extends ServerAction<ServerResponse> {

    private final String userId;

    public SendWinkAction(String userId) {
        this.userId = userId;
    }

    @Override
    public RequestType getType() {
        return RequestType.GET;
    }

    @Override
    public final void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        params.put("toId", new SingleParamValue<String>(userId));
        params.put("winkTypeId", new SingleParamValue<String>("9"));
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String getUrl() {
        return "/activity/addWink";
    }
}
