package com.apps.sdk.model;

/**
 * Model class for storing Instant message
 */
public class ChatMessage extends BaseNotification implements Comparable<ChatMessage> {

    /** Instant message body */
    private String body;

    /**
     * Stamps creation time so a new message sorts after older ones.
     */
    public ChatMessage() {
        super();
        setTime(System.currentTimeMillis());
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Ascending by time, oldest first; equal times compare as 0.
     */
    @Override
    public int compareTo(ChatMessage o) {
        // -1) if older 0) time == o.time 1) if newer
        return time < o.getTime() ? -1 : (time > o.getTime()) ? 1 : 0;
    }
    
    @Override
    public String toString() {
    	// Throws NullPointerException if senderId is null.
    	return senderId.toString() + ": " + body;
    }
}
