/*
 * Requests banner data for one zone with a GET, placing the zone in the URL path. The banner
 * container is only held on the action for the caller and is not sent.
 */
package tn.phoenix.api.actions;

import tn.network.core.models.data.RemarketingBannerData;
import tn.network.core.models.data.ServerResponse;

public class RemarketingBannerAction extends ServerAction<ServerResponse<RemarketingBannerData>> {

	private static final String BASE_URL = "/banner/app/zone/";
	private String zone;
	private Object bannerContainer;

	public RemarketingBannerAction(String zone) {
		this.zone = zone;
	}

	@Override
	public RequestType getType() {
		return RequestType.GET;
	}

	public String getZone() {
		return zone;
	}

	@Override
	public String getUrl() {
		// The zone is appended unchanged, so zone top gives /banner/app/zone/top.
		return BASE_URL + zone;
	}

	public Object getBannerContainer() {
		return bannerContainer;
	}

	public void setBannerContainer(Object bannerContainer) {
		this.bannerContainer = bannerContainer;
	}
}
