/*
 * Holds one conversation's last restriction state next to the other user's id and the current
 * user's id, as plain fields with no logic of their own.
 */
package com.apps.sdk.model;

/**
 * Row of the messenger restrictions table: the last read restriction state of a conversation.
 */
public class MessengerRestrictionDBItem {

    private String userId;
    private String currentUserId;
    /**
     * Null until setLastRestrictionState is called; the class applies no default value.
     */
    private ChatReadRestriction lastRestrictionState;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public ChatReadRestriction getLastRestrictionState() {
        return lastRestrictionState;
    }

    public void setLastRestrictionState(ChatReadRestriction lastRestrictionState) {
        this.lastRestrictionState = lastRestrictionState;
    }
}
