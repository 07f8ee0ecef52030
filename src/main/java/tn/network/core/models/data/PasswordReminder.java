package tn.network.core.models.data;

import com.google.gson.annotations.Expose;

/**
 * The answer to a password reminder: a text to show the user.
 */
public class PasswordReminder {

    @Expose
    private String message;

    /**
     * Null when the server sends no "message".
     */
    public String getMessage() {
        return message;
    }
}
