/*
 * Removes a video by posting its id to the remove endpoint as a single parameter.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class RemoveVideoAction extends ServerAction<ServerResponse> {

	private String id;

	public RemoveVideoAction(String videoId) {
		id = videoId;
	}

	@Override
	public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
		// The video id is sent under the key id exactly as given to the constructor.
		params.put("id", new SingleParamValue<>(id));
	}

	@Override
	public RequestType getType() {
		return RequestType.POST;
	}

	@Override
	public String getUrl() {
		return "/video/remove";}

}
