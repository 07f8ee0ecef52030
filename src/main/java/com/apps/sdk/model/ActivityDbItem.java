package com.apps.sdk.model;

/**
 * Row of the messenger list table: a user the current user has a conversation with, and the
 * direction of the first message.
 */
public class ActivityDbItem {

    private String userId;
    /**
     * Only a setter exists, so this class never hands the value back.
     */
    private String currentUserId;
    /**
     * Kept as a raw string, and nothing here limits which values it may hold.
     */
    private String direction;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
