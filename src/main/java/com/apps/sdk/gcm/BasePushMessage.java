/*
 * Serializable base for a push notification's display data: two icon resource ids fixed at
 * construction, a title, and settable message, tc, user id, image URL and PushAction. Subclasses
 * decide what a tap does by implementing handle, which receives the Context and the Intent that
 * delivered the push. The nested PushAction enum maps a wire string to an action constant.
 */
package com.apps.sdk.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class BasePushMessage implements Serializable {

    private int smallIconRes;

    private int largeIconRes;

    private String title;

    private String message;

    private String tc;

    private String userId;

    private String imageURL;

    private PushAction action;

    public BasePushMessage(int smallIconRes, int largeIconRes, String title) {
        this.largeIconRes = largeIconRes;
        this.title = title;
        this.smallIconRes = smallIconRes;
    }

    public int getSmallIconRes() {
        return smallIconRes;
    }

    public int getLargeIconRes() {
        return largeIconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setAction(PushAction action) {
        this.action = action;
    }

    public PushAction getAction() {
        return action;
    }

    /**
     * Receives the source Intent so subclasses can read extras such as the user id; the
     * implementations in this package reach the app through context.getApplicationContext().
     */
    public abstract void handle(Context context, Intent srcIntent);

    public static enum PushAction {

        ACTION_TYPE_WINK("wink"),
        ACTION_TYPE_MAIL("mail"),
        ACTION_TYPE_VIEW("view"),
        ACTION_TYPE_MATCHES("matches"),
        ACTION_TYPE_PAY("pay"),
        ACTION_TYPE_PLAY("play"),
        ACTION_TYPE_ACTIVITY("activity"),
        ACTION_TYPE_UPLOAD("upload"),
        ACTION_TYPE_FAVORITE("favorite"),
        ACTION_TYPE_LIKE("like"),
        ACTION_TYPE_DEFAULT("default");

        /**
         * Scans every constant for an exact match on value; no match, including null input since
         * equals(null) is false, yields ACTION_TYPE_MATCHES rather than DEFAULT or null. E.g.
         * "mail" gives ACTION_TYPE_MAIL, while "foo" gives ACTION_TYPE_MATCHES.
         */
        public static PushAction getAction(String value) {
            PushAction[] array = PushAction.values();
            PushAction action = null;
            for (PushAction candidate : array) {
                // The loop keeps going after a hit, but the values are distinct, so at most one
                // constant matches.
                if (candidate.value.equals(value)) {
                    action = candidate;
                }
            }
            return action == null ? ACTION_TYPE_MATCHES : action;
        }

        private String value;

        private PushAction(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
