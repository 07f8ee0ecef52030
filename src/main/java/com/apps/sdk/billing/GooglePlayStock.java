/*
 * Extends Stock with a developer payload string that can be set and read back for a Google Play
 * purchase.
 */
package com.apps.sdk.billing;

import tn.network.core.models.data.payapi.Stock;

public class GooglePlayStock extends Stock {
    private String developerPayload;

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
