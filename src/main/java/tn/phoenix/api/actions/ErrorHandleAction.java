/*
 * Reports an error to the server: the error text and its data are sent along with a fixed type of
 * "android" to a fixed handler endpoint.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class ErrorHandleAction extends ServerAction<ServerResponse> {

	private String error;
	private String data;

	public ErrorHandleAction(String error, String data) {
		this.error = error;
		this.data = data;
	}

	/**
	 * error and data are put unchecked, exactly as passed to the constructor.
	 */
	@Override
	public void onRequestCreate(Map<String, ParamValue<?>> params,
			ServerSession session) {
		params.put("type", new SingleParamValue<Object>("android"));
		params.put("error", new SingleParamValue<Object>(error));
		params.put("data", new SingleParamValue<Object>(data));
	}

	@Override
	public String getUrl() {
		return "/site/errorHandler";
	}

}
