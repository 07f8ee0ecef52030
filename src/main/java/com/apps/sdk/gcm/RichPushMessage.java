/*
 * Holds the parts of a rich push as setters fill them, for whatever builds the notification to
 * read back through the getters. The action list starts empty and grows only through addAction.
 * Handling a tap does not read the incoming intent; it goes through the application's fragment
 * mediator.
 */
package com.apps.sdk.gcm;

import android.content.Context;
import android.content.Intent;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.util.Debug;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A push shown as it came from the server: title, subtitle, text, an optional picture, vibration,
 * lights and action buttons. A tap on the notification itself opens the home screen.
 */
public class RichPushMessage extends BasePushMessage {

    /**
     * Log tag for the debug line written each time the push is handled.
     */
    private static final String TAG = "RichPushMessage";

    private String subTitle;

    private String mediaUrl;

    private String mediaType;

    /**
     * The setter stores the caller's array itself rather than a copy, so later changes the caller
     * makes to that array show through getVibrate.
     */
    private long[] vibrate;

    /**
     * Stays null until setLights is called.
     */
    private LightParams lights;

    /**
     * Final and never replaced, so getActions returns the same live list that addAction appends
     * to, in the order added; a caller that changes the returned list changes this message's
     * buttons.
     */
    private final List<PushTapAction> actions = new ArrayList<>();

    public RichPushMessage(int smallIconRes, int largeIconRes, String title) {
        super(smallIconRes, largeIconRes, title);
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public long[] getVibrate() {
        return vibrate;
    }

    public void setVibrate(long[] vibrate) {
        this.vibrate = vibrate;
    }

    public LightParams getLights() {
        return lights;
    }

    public void setLights(LightParams lights) {
        this.lights = lights;
    }

    public List<PushTapAction> getActions() {
        return actions;
    }

    public void addAction(PushTapAction action) {
        actions.add(action);
    }

    /**
     * The cast requires the application context to be a DatingApplication and throws
     * ClassCastException otherwise; the screen opened is the one the mediator's showSearch
     * chooses.
     */
    @Override
    public void handle(Context context, Intent srcIntent) {
        Debug.logD(TAG, "=== Rich notification ===");
        DatingApplication application = (DatingApplication) context.getApplicationContext();
        application.getFragmentMediator().showSearch();
    }

    /**
     * Colour and on/off times of the notification light.
     */
    public static class LightParams implements Serializable {

        private final int argb;
        private final int onMs;
        private final int offMs;

        /**
         * The colour is a packed ARGB int; the on and off times are milliseconds, stored as given
         * with no range check.
         */
        public LightParams(int argb, int onMs, int offMs) {
            this.argb = argb;
            this.onMs = onMs;
            this.offMs = offMs;
        }

        public int getArgb() {
            return argb;
        }

        public int getOnMs() {
            return onMs;
        }

        public int getOffMs() {
            return offMs;
        }
    }
}
