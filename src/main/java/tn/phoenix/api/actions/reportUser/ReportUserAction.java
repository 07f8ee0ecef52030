/*
 * Sends a user report as one "data" parameter that holds a JSON string. Three factory methods
 * decide whether it adds a complaint, changes its reason or cancels it. The private constructor
 * sets only the user id, so the factories fill in the other fields.
 */
package tn.phoenix.api.actions.reportUser;

import com.google.gson.JsonObject;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.reportUser.ReportUserReasonsData;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;
import tn.phoenix.api.actions.ServerAction;

public class ReportUserAction extends ServerAction<ServerResponse<ReportUserReasonsData>> {
    /**
     * Each constant's actionName is the text written to the JSON "action" field.
     */
    enum ReportActions {
        ADD("addUserComplaint"),
        CHANGE("changeReasonId"),
        CANCEL("cancelScammerCandidate");

        String actionName;

        ReportActions(String actionName) {
            this.actionName = actionName;
        }
    }

    private String userId;
    private String reasonId;
    private String customReason;
    private ReportActions actionType;

    private ReportUserAction(String userId) {
        this.userId = userId;
    }

    public static ReportUserAction createReportUserAction(String userId, String reasonId, String customReason) {
        ReportUserAction reportUserAction = new ReportUserAction(userId);
        reportUserAction.reasonId = reasonId;
        reportUserAction.customReason = customReason;
        reportUserAction.actionType = ReportActions.ADD;

        return reportUserAction;
    }

    public static ReportUserAction createChangeReportUserReasonAction(String userId, String reasonId, String customReason) {
        // Builds an ADD action first and then overwrites its type, so change requests carry the
        // same user, reason and message fields as an add.
        ReportUserAction reportUserAction = createReportUserAction(userId, reasonId, customReason);
        reportUserAction.actionType = ReportActions.CHANGE;

        return reportUserAction;
    }

    public static ReportUserAction createCancelReportUserAction(String userId) {
        // No reason or message is set here, so both stay null and are added to the JSON as null
        // values.
        ReportUserAction reportUserAction = new ReportUserAction(userId);
        reportUserAction.actionType = ReportActions.CANCEL;

        return reportUserAction;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession serverSession) {
        // The four properties are added in this order; for example, a cancel gives candidateId,
        // reasonId and message, then action "cancelScammerCandidate".
        JsonObject data = new JsonObject();
        data.addProperty("candidateId", userId);
        data.addProperty("reasonId", reasonId);
        data.addProperty("message", customReason);
        data.addProperty("action", actionType.actionName);
        params.put("data", new SingleParamValue<>(data.toString()));
    }

    @Override
    public String getUrl() {
        return "/reportProfile/send";
    }
}
