/*
 * Immutable pairing of an emoji's server key, an optional text key and its drawable resource id.
 * The two-argument constructor leaves the text key null, so callers of getTextKey must allow for
 * that.
 */
package com.apps.sdk.ui.widget.emojismile;

public class Emotion {
    private String serverKey;
    private String textKey;
    private int resourceId;

    public Emotion(String serverKey, String textKey, int resourceId) {
        this.serverKey = serverKey;
        this.textKey = textKey;
        this.resourceId = resourceId;
    }

    public Emotion(String serverKey, int resourceId) {
        this.serverKey = serverKey;
        this.resourceId = resourceId;
    }

    public String getServerKey() {
        return serverKey;
    }

    public String getTextKey() {
        return textKey;
    }

    public int getResourceId() {
        return resourceId;
    }
}
