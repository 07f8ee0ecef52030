/*
 * Serializable base for what happens when a push notification is tapped, holding a tracking code
 * (tc) and a title. handle reports the tap through the network manager when tc is non-empty.
 * UserRelatedTapAction extends handle and calls this first.
 */
package com.apps.sdk.gcm;

import android.content.Context;
import android.text.TextUtils;

import com.apps.sdk.DatingApplication;

import java.io.Serializable;

public abstract class PushTapAction implements Serializable {

    private String tc;

    private String title;

    public PushTapAction(String tc, String title) {
        this.tc = tc;
        this.title = title;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The application context must be a DatingApplication, or the cast throws ClassCastException.
     * A null or empty tc skips click tracking.
     */
    public void handle(Context context) {
        DatingApplication application = (DatingApplication) context.getApplicationContext();
        if (!TextUtils.isEmpty(tc)) {
            application.getNetworkManager().requestTrackPushNotificationClick(tc);
        }
    }
}
