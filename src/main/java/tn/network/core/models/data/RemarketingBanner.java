/*
 * Holds one banner's zone id and raw content. Gson fills them from JSON, or the two setters fill
 * them directly.
 */
package tn.network.core.models.data;

import com.google.gson.annotations.Expose;

/**
 * A remarketing banner of a zone.
 */
public class RemarketingBanner {

    @Expose
    private int zoneId;

    @Expose
    private BannerRaw raw;

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public BannerRaw getRaw() {
        return raw;
    }

    public void setRaw(BannerRaw raw) {
        this.raw = raw;
    }
}
