/*
 * Deletes a photo by sending its id to the delete endpoint inside a JSON-encoded data parameter.
 */
package tn.phoenix.api.actions;

import com.google.gson.JsonObject;

import java.util.Map;

import tn.network.core.models.data.RemovePhotoData;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class RemovePhotoAction extends ServerAction<ServerResponse<RemovePhotoData>> {

	private final String photoId;

	public RemovePhotoAction(String photoId) {
		this.photoId = photoId;
	}

	@Override
	public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
		// The id is wrapped in a JSON object and sent as text: photo id 42 becomes
		// data={"file":"42"}.
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("file", photoId);

		params.put("data", new SingleParamValue<>(jsonObject.toString()));
	}

	@Override
	public String getUrl() {
		return "/photo/delete";}

}
