/*
 * Base for favourite requests. It holds one user id and always sends it as "id", and subclasses
 * supply only the URL and the request type.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public abstract class FavouriteAction extends ServerAction<ServerResponse> {

	private final String userId;

	public FavouriteAction(String userId) {
		this.userId = userId;
	}

	/**
	 * Declared final, so no subclass can change or add request parameters.
	 */
	@Override
	public final void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
		params.put("id", new SingleParamValue<Object>(userId));
	}

	public String getUserId() {
		return userId;
	}
}
