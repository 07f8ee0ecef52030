/*
 * Carries one in-app notification: its kind, text, sender, optional picture and payload, and time.
 * NotificationType also maps an action string to a kind. Two notifications are equal when id and
 * type match. Both compareTo and DateComparator order by newest time first, so sorted lists start
 * with the latest.
 */
package com.apps.sdk.model;

import android.graphics.Bitmap;

import com.apps.sdk.util.Debug;

import java.util.Comparator;

/**
 * Common model class for internal notifications
 */
public class NotificationData implements Comparable<NotificationData> {

    private static final String TAG = "NotificationData";

    public static enum NotificationType {
        WINK, VISITOR, MAIL, CHAT, ASK_FOR_PHOTO, ASK_FOR_PHOTO_UPLOADED, SHOW_MAIL("mail"), SHOW_USER("view"), SHOW_WINK("wink"), SHOW_MATCHES("matches"), SHOW_ACTIVITIES("show_activities"), SHOW_SIGN_UP("show_sign_up"), SHOW_LOGIN("show_login"), SHOW_FAVORITE("favorite"), SHOW_LIKE("like");

        /**
         * Constants declared without an action keep this placeholder, so only the nine constants
         * with an explicit action can be matched by any action other than undefined.
         */
        private String action = "undefined";

        NotificationType() {
        }

        NotificationType(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        /**
         * Returns the first constant, in declaration order, whose action equals the argument; for
         * example, view gives SHOW_USER. An unknown or null action is logged and yields null, so
         * callers must handle null. The placeholder undefined would match WINK, the first
         * constant.
         */
        public static NotificationType getTypeByAction(String action) {
            NotificationType comingNotificationType = null;

            for (NotificationType type : NotificationType.values()) {
                if (type.getAction().equals(action)) {
                    comingNotificationType = type;
                    break;
                }
            }

            if (comingNotificationType == null) {
                Debug.logD(TAG, "======> Received unknown notification action: " + action);
            }
            return comingNotificationType;
        }
    }

    /** notification id */
    private int id;
    /** notification type */
    public NotificationType type;
    /** notification title */
    private String title;
    /** notification body */
    private String body;
    /** sender id */
    private String senderId;
    /** notification sender picture */
    private Bitmap picture;

    /**
     * Set only through setTime. The constructors leave it at 0, which sorts after any positive
     * time.
     */
    private long time;
    /** general data associated with this notification */
    private Object data;
    /** id of push message */
    private String pushId;
    /** flag is notifications was unread (checked) */
    private boolean isUnread;

    /**
     * Full constructor. The shorter ones delegate here with null sender and data, leaving time,
     * picture, pushId and the unread flag at their defaults.
     */
    public NotificationData(int id, NotificationType type, String title, String body, String senderId, Object data) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.body = body;
        this.senderId = senderId;
        this.data = data;
    }

    public NotificationData(int id, NotificationType type, String title, String body) {
        this(id, type, title, body, null, null);
    }

    public NotificationData() {
        // default constructor with no params
    }

    public NotificationData(int id, NotificationType type) {
        this(id, type, null, null, null, null);
    }

    /**
     * Sets only the type, so id stays 0.
     */
    public NotificationData(NotificationType type) {
        this.type = type;
    }

    public NotificationType getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public void setPicture(Bitmap pushPicture) {
        this.picture = pushPicture;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setIsUnread(boolean isUnread) {
        this.isUnread = isUnread;
    }

    public boolean isUnread() {
        return isUnread;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NotificationData other = (NotificationData) obj;
        // Title, body, time and the other fields are ignored, so two notifications with the same
        // id and type count as the same entry in sets and lists.
        return id == other.getId() && type == other.type;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal notifications hash alike.
        return id + (type.hashCode() * 3);
    }

    @Override
    public String toString() {
        return "NotificationData [id=" + id + ", type=" + type + ", title=" + title + ", senderId=" + senderId + "]";
    }

    @Override
    public int compareTo(NotificationData o) {
        if (o == null) {
            throw new NullPointerException("Could not compare NotificationData to null");
        }
        // Sorts by descending time: with times 200 and 100, the one at 200 returns -1 and sorts
        // first.
        return time > o.getTime() ? -1 : (time < o.getTime()) ? 1 : 0;
    }

    public static class DateComparator implements Comparator<NotificationData> {
        @Override
        public int compare(NotificationData lhs, NotificationData rhs) {
            // Same newest-first order as compareTo, for places that need a separate Comparator.
            return rhs.getTime() > lhs.getTime() ? 1 : lhs.getTime() > rhs.getTime() ? -1 : 0;
        }
    }
}
