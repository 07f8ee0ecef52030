/*
 * Posts a flirtcast. The message text and its numeric id are packed into one JSON object, whose
 * string form is sent as the single "data" parameter. The response is typed as a ServerResponse
 * carrying FlirtCastData.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tn.network.core.models.data.FlirtCastData;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class SendFlirtcastAction extends ServerAction<ServerResponse<FlirtCastData>> {

    private String message;
    private int messageId;

    public SendFlirtcastAction(String message, int messageId) {
        this.message = message;
        this.messageId = messageId;
    }

    @Override
    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        JSONObject data = new JSONObject();
        // If either put throws, the stack trace is printed and the object is still sent with
        // whatever keys were added before the failure, so "data" may lack a key.
        try {
            data.put("message", message);
            data.put("messageId", messageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("data", new SingleParamValue<>(data.toString()));
    }

    @Override
    public String getUrl() {
        return "/flirtcast/send";
    }
}
