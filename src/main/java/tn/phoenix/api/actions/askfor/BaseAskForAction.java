/*
 * Shared POST request for asking another user for something. Each subclass names the kind through
 * getActivityType, and the base sends that name together with the target user id.
 */
package tn.phoenix.api.actions.askfor;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.askfor.AskForData;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;
import tn.phoenix.api.actions.ServerAction;

public abstract class BaseAskForAction extends ServerAction<ServerResponse<AskForData>>{
    private String userId;

    public BaseAskForAction(String userId) {
        this.userId = userId;
    }

    @Override
    public RequestType getType() {
        return RequestType.POST;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession serverSession) {
        params.put("activityType", new SingleParamValue<>(getActivityType()));
        params.put("toUserId", new SingleParamValue<>(userId));
    }

    /**
     * Read every time the parameters are built, and the value goes out as activityType.
     */
    protected abstract String getActivityType();

    @Override
    public String getUrl() {
        return "/activity/askFor/";
    }
}
