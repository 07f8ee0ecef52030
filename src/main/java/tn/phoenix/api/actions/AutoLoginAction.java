package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

/**
 * Logs in with a stored refresh token instead of credentials.
 */
public class AutoLoginAction extends AuthAction {

	private final String refreshToken;

	public AutoLoginAction(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	@Override
	public void onRequestCreate(Map<String, ParamValue<?>> params,
                                ServerSession session) {
		// The token travels under the name "key", in the POST body, so it stays out of URLs and logs.
		params.put("key", new SingleParamValue<Object>(refreshToken));
	}



	@Override
	public RequestType getType() {
		return RequestType.POST;
	}

	@Override
	public String getUrl() {
		return  "/site/autologin";
	}
}
