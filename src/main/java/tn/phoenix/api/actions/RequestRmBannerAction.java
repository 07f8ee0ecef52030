package tn.phoenix.api.actions;

import tn.network.core.models.data.RemarketingBannerData;
import tn.network.core.models.data.ServerResponse;

/**
 * Fetches the banners of a zone from the URL given (a full URL, or a path on the server).
 */
public class RequestRmBannerAction extends ServerAction<ServerResponse<RemarketingBannerData>> {

    /**
     * The zone is not put into the request. getZone only hands it back to whoever handles the
     * answer.
     */
    private final String zone;
    private final String url;
    /**
     * Whatever the caller attaches to show the banner; this class never reads it.
     */
    private Object bannerContainer;

    public RequestRmBannerAction(String zone, String url) {
        this.zone = zone;
        this.url = url;
    }

    public String getZone() {
        return zone;
    }

    public Object getBannerContainer() {
        return bannerContainer;
    }

    public void setBannerContainer(Object bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    @Override
    public RequestType getType() {
        return RequestType.GET;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean isUrlWithDomain() {
        // Only an absolute http or https URL counts as carrying its own domain. A path like
        // "/banner" or a null url gives false.
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
