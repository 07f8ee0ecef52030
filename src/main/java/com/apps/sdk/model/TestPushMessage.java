/*
 * Read-only model of a test push message that Gson fills from JSON by field name, with nested
 * Lights and ButtonAction objects following the same scheme. It has no setters or constructors of
 * its own.
 */
package com.apps.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestPushMessage {

    private String tc;
    private String userId;
    private String message;
    private String type;
    private String mediaUrl;

    private String title;
    private String subtitle;

    /**
     * The JSON key is rich rather than isRich, while every other field uses its own name as its
     * key.
     */
    @SerializedName("rich")
    private boolean isRich;

    /**
     * getVibrate returns this same array, so a caller that changes it changes this object.
     */
    private long vibrate[];

    private Lights lights;

    private ButtonAction tapAction;

    public String getTc() {
        return tc;
    }

    public String getUserId() {
        return userId;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getType() {
        return type;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public boolean isRich() {
        return isRich;
    }

    public long[] getVibrate() {
        return vibrate;
    }

    public Lights getLights() {
        return lights;
    }

    /**
     * Returns null when the JSON has no actions key, because the field has no initializer.
     */
    public List<ButtonAction> getActions() {
        return actions;
    }

    private List<ButtonAction> actions;

    public ButtonAction getTapAction() {
        return tapAction;
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing
     * TestPushMessage.
     */
    public class ButtonAction {
        private String title;
        private String deeplink;
        private String userId;
        private String tc;
        private String type;
        private String url;

        public String getTc() {
            return tc;
        }

        public String getTitle() {
            return title;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public String getUserId() {
            return userId;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Also a non-static inner class. onMs and offMs are ints, and argb is kept as unparsed text.
     */
    public class Lights {

        private String argb;
        private int onMs;
        private int offMs;

        public String getArgb() {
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
