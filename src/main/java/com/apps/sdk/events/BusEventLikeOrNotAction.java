/*
 * Pairs a user id with whether that user was liked (true) or disliked (false). Both values are set
 * in the constructor and have no setters.
 */
package com.apps.sdk.events;

/**
 * Send when user made like or dislike action.
 */
public class BusEventLikeOrNotAction {

    private String userId;
    private boolean isLiked;

    public String getUserId() {
        return userId;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public BusEventLikeOrNotAction(String userId, boolean isLiked) {
        this.userId = userId;
        this.isLiked = isLiked;
    }
}
