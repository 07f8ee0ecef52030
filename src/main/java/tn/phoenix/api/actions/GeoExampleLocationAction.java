/*
 * Fetches an example location with a GET request that sends no parameters to a fixed endpoint, and
 * reads the reply as ExampleLocationData.
 */
package tn.phoenix.api.actions;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.funnel.ExampleLocationData;

public class GeoExampleLocationAction extends ServerAction<ServerResponse<ExampleLocationData>> {

	@Override
	public String getUrl() {
		return "/geo/locationExample";
	}

	@Override
	public RequestType getType() {
		return RequestType.GET;
	}
}
