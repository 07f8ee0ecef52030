package com.apps.sdk.model;

/**
 * Common part of the activity notifications (winks, views, mails, chat messages, ask-for requests):
 * who sent it, to whom, when, and whether it is still unread or was removed by the user.
 */
public abstract class BaseNotification {

    protected String senderId;
    protected String recipientId;
    /**
     * Zero until set; no unit or range is enforced here.
     */
    protected long time;
    /**
     * Defaults to false, so a new notification counts as read until setUnread(true) is called.
     */
    protected boolean unread;
    /**
     * Also false by default; it is written through setIsdeleted and read through isDeleted.
     */
    protected boolean isDeleted;

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setIsdeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
