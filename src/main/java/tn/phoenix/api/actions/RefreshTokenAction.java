package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

/**
 * Exchanges a refresh token for a new session through a POST request, keeping the token out of the URL.
 */
public class RefreshTokenAction extends AuthAction {

	private final String refreshToken;

	public RefreshTokenAction(String refreshToken) {
		super();
		this.refreshToken = refreshToken;
	}

	@Override
	public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
		// The refresh token travels under the parameter name "key".
		params.put("key", new SingleParamValue<>(refreshToken));
	}

	@Override
	public RequestType getType() {
		return RequestType.POST;
	}

	@Override
	public String getUrl() {
		return "/site/refreshToken";
	}
}
