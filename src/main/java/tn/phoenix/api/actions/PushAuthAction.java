/*
 * Base for push-notification token requests: it keeps the user id and device registration id and
 * adds both, together with a fixed auth token constant, to the request parameters. Subclasses only
 * need to supply the endpoint URL.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public abstract class PushAuthAction extends ServerAction<ServerResponse> {

	private final String userId;
	private final String registrationId;
	/**
	 * Instance constant sent as authToken with every push request built here.
	 */
	private final String PUSH_AUTH_TOKEN = "PUSH_AUTH_TOKEN_PLACEHOLDER";

	public PushAuthAction(String userId, String registrationId) {
		super();
		this.userId = userId;
		this.registrationId = registrationId;
	}

	@Override
	public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
		params.put("authToken", new SingleParamValue<>(PUSH_AUTH_TOKEN));
		params.put("userId", new SingleParamValue<>(userId));
		params.put("registrationId", new SingleParamValue<>(registrationId));
	}

	public String getUserId() {
		return userId;
	}

	public String getRegistrationId() {
		return registrationId;
	}
}
