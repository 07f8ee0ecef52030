/*
 * Asks the server to send a password reminder for one email address, sent under the
 * RecoveryForm[email] field name.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.PasswordReminder;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class PasswordReminderAction extends ServerAction<ServerResponse<PasswordReminder>> {
	
	public PasswordReminderAction(String email) {
		this.email = email;
	}

	/**
	 * The email is put first and the base class adds its parameters afterwards, so a base entry
	 * with the same key would replace it.
	 */
	@Override
	public void onRequestCreate(Map<String, ParamValue<?>> params,
			ServerSession session) {
		params.put("RecoveryForm[email]", new SingleParamValue<Object>(email));
		super.onRequestCreate(params, session);
	}

	@Override
	public String getUrl() {
		return "/account/remindPassword";
	}
	
	private final String email;

}
