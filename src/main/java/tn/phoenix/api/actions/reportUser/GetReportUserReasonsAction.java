/*
 * Fetches by GET the reasons available for reporting one user, sending that user's id under the
 * key "id".
 */
package tn.phoenix.api.actions.reportUser;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.reportUser.ReportUserReasonsData;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;
import tn.phoenix.api.actions.ServerAction;

public class GetReportUserReasonsAction extends ServerAction<ServerResponse<ReportUserReasonsData>> {
    private String userId;

    public GetReportUserReasonsAction(String userId) {
        this.userId = userId;
    }

    @Override
    public RequestType getType() {
        return RequestType.GET;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession serverSession) {
        // The id goes into the parameter as given, and nothing here checks it for null or empty.
        params.put("id", new SingleParamValue<>(userId));
    }

    @Override
    public String getUrl() {
        return "/reportProfile/show";
    }

    /**
     * Returns the same id that was sent, so code handling the response can tell which user the
     * reasons are for.
     */
    public String getUserId() {
        return userId;
    }
}
