/*
 * Builds the server base URL from a string resource and derives the terms, privacy, billing and
 * safe-dating page URLs by appending resource paths to it. A lazily created shared instance keeps
 * the context from its first call. The privacy URL is resolved on each read, so a boolean resource
 * can swap in another address.
 */
package com.apps.sdk.settings;

import android.content.Context;

import com.apps.sdk.R;

public class ServerSettings {

    public String serverUrl;
    public String serverRegisterTerms;
    public String serverBillingPolicy;
    public String serverSafeDating;
    protected String serverPrivacyPolicy;

    private static ServerSettings instance;
    private final String TAG = getClass().getSimpleName();
    protected Context context;

    public ServerSettings(Context context) {
        this.context = context;
        initUrls();
    }

    public static ServerSettings getInstance(Context context) {
        if (instance == null) {
            instance = new ServerSettings(context);
        }

        return instance;
    }

    public String getServerPrivacyPolicy() {
        // When the flag is false, the URL built in initUrls is returned instead.
        if (context.getResources().getBoolean(R.bool.use_alternative_privacy_policy_url)) {
            return context.getResources().getString(R.string.alternative_privacy_policy_url);
        } else {
            return serverPrivacyPolicy;
        }
    }

    public void initUrls() {
        serverUrl = context.getString(R.string.server_url);
        if (serverUrl.contains(".rel.")) {
            serverUrl = serverUrl.replace(".rel-stage.", "-com-rel.");
        } else if (serverUrl.contains(".rel-work.")) {
            serverUrl = serverUrl.replace(".rel-work.", "-rel-work.");
        }

        // Runs after the rewrite, so every derived page URL shares the adjusted base.
        serverRegisterTerms = serverUrl + context.getString(R.string.phoenix_terms);
        serverPrivacyPolicy = serverUrl + context.getString(R.string.phoenix_privacy);
        serverBillingPolicy = serverUrl + context.getString(R.string.phoenix_billing_policy);
        serverSafeDating = serverUrl + context.getString(R.string.phoenix_safe_dating);
    }

    public void setServerUrl(String serverUrl) {
        // Changes only the base URL, and the derived page URLs keep their old values; a later
        // initUrls call reloads the base from resources.
        this.serverUrl = serverUrl;
    }
}
