package com.apps.sdk.remarketing;

import tn.network.core.models.data.RemarketingBanner;

/**
 * Common interface for containers with banners. Declares contract for banners
 * setting.
 */
public interface IRemarketingBannerContainer {

    /**
     * Sets banner to the container.
     *
     * @param banner - banner object from the server.
     */
    public void bindBanner(RemarketingBanner banner);
}
