/*
 * Logs in with email and password over a request marked secure, and also sends the session's
 * device ids.
 */
package tn.phoenix.api.actions;

import android.text.TextUtils;

import java.util.Map;

import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class LoginAction extends AuthAction {

	private final String email, password;

	public LoginAction(String email, String password) {
		super();
		this.email = email;
		this.password = password;
	}

	/**
	 * The device id goes as "udid" and the migrated id is sent only when non-empty, while
	 * deviceIdHex is put without a check. The credentials go under the LoginForm[email] and
	 * LoginForm[password] field names.
	 */
	@Override
	public void onRequestCreate(Map<String, ParamValue<?>> params,
                                ServerSession session) {

		String deviceID = session.getDeviceId();
		if (!TextUtils.isEmpty(deviceID)) {
			params.put("udid", new SingleParamValue<Object>(deviceID));
		}

		String multisiteDeviceId = session.getDeviceIDMultisite();
		if (!TextUtils.isEmpty(multisiteDeviceId)) {
			params.put("migratedDeviceId", new SingleParamValue<Object>(multisiteDeviceId));
		}
		params.put("deviceIdHex", new SingleParamValue<Object>(session.getDeviceIDHex()));

		params.put("LoginForm[email]", new SingleParamValue<Object>(email));
		params.put("LoginForm[password]", new SingleParamValue<Object>(password));

	}

	@Override
	public String getUrl() {
		return "/site/login";
	}

	/**
	 * Reports the request as secure, the same as the install tracking does.
	 */
	@Override
	public boolean isSecure() {
		return true;
	}

}
