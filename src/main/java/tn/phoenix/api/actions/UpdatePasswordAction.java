/*
 * Changes the account password on a request flagged secure, sending the old and new values as
 * AccountPasswordForm fields.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class UpdatePasswordAction extends ServerAction<ServerResponse> {

    /**
     * Both values are final and handed to the request unchanged. No length or matching rule is
     * applied here.
     */
    private final String oldPassword;
    private final String newPassword;

    public UpdatePasswordAction(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
        params.put("AccountPasswordForm[oldPassword]", new SingleParamValue<String>(oldPassword));
        params.put("AccountPasswordForm[newPassword]", new SingleParamValue<String>(newPassword));
        // Runs after both fields are put. The base version shown has an empty body, so this call
        // adds nothing.
        super.onRequestCreate(params, session);
    }

    @Override
    public String getUrl() {
        return "/account/updatePassword";
    }

    @Override
    public boolean isSecure() {
        return true;
    }
}
