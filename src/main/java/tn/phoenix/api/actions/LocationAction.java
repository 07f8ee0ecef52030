/*
 * Asks for location suggestions that match typed text, sent as "q", optionally narrowed to one
 * country.
 */
package tn.phoenix.api.actions;

import android.text.TextUtils;

import java.util.Map;

import tn.network.core.models.data.Location;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class LocationAction extends ServerAction<ServerResponse<Location>>{

	private String location;
	private String country;

	public LocationAction(String location, String country) {
		this.location = location;
		this.country = country;
	}

	/**
	 * q is always sent, while country is sent only when non-null and non-empty. For example,
	 * ("Par", "") sends just q.
	 */
	@Override
	public void onRequestCreate(Map<String, ParamValue<?>> params,
			ServerSession session) {
		params.put("q", new SingleParamValue<Object>(location));
		
		if(!TextUtils.isEmpty(country)) {
			params.put("country", new SingleParamValue<Object>(country));
		}
		
	}

	@Override
	public String getUrl() {
		return "/geo/suggestLocation";
	}

}
