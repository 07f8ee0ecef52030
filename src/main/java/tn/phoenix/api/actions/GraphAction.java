/*
 * Base for data-fetch GET requests. The subclass builds a JSON graph object, which is URL-encoded
 * into an args query parameter, and the path optionally includes a user id.
 */
package tn.phoenix.api.actions;

import com.google.gson.JsonElement;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tn.network.core.models.data.ServerResponse;

public abstract class GraphAction<R extends ServerResponse> extends ServerAction<R> {

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public GraphAction() {
		this(null);
	}

	public GraphAction(String userId) {
		this.userId = userId;
	}

	protected abstract JsonElement createGraphObject();

	/**
	 * Every "null" substring, including one inside a string value, becomes "" before encoding, so
	 * {"a":null} is sent as the encoded form of {"a":""}. A null userId leaves the user segment
	 * out of the path.
	 */
	@Override
	public final String getUrl() {
		String encodedArgs = new String();
		try {
			final JsonElement element = createGraphObject();
			final String params = element.toString();
			encodedArgs = params.replaceAll("null", "\"\"");
            encodedArgs = URLEncoder.encode(encodedArgs, "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (userId != null) {
            return "/data/fetch/userId/" + userId + "?args=" + encodedArgs;
        }
        return "/data/fetch?args=" + encodedArgs;
	}

	@Override
	public final RequestType getType() {
		return RequestType.GET;
	}

}
