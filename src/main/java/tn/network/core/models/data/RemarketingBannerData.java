package tn.network.core.models.data;

import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * The banners of a zone.
 */
public class RemarketingBannerData {

    /**
     * May be null when the banners come apart through url.
     */
    @Expose
    private List<RemarketingBanner> remarketingBannerList;

    /**
     * Where the banners of the zone are to be fetched from, when the server sends them apart.
     */
    @Expose
    private String url;

    public List<RemarketingBanner> getRemarketingBannerList() {
        return remarketingBannerList;
    }

    public String getUrl() {
        return url;
    }
}
