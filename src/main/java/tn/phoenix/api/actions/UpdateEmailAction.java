/*
 * Requests a change of the account email on a request flagged secure. The new address and the
 * current password are sent as fields of AccountEmailForm.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class UpdateEmailAction extends ServerAction<ServerResponse> {

    private final String email;
    private final String password;

    public UpdateEmailAction(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        // The bracketed keys are sent literally, for example AccountEmailForm[email]. Neither
        // value is checked here.
        params.put("AccountEmailForm[email]", new SingleParamValue<String>(email));
        params.put("AccountEmailForm[password]", new SingleParamValue<String>(password));
    }

    @Override
    public String getUrl() {
        return "/account/requestEmailUpdate";
    }

    @Override
    public boolean isSecure() {
        return true;
    }
}
