package tn.network.core.models.data.askfor;

import com.google.gson.annotations.Expose;

/**
 * The answer to an ask-for request: "confirm" when it was sent, "redirect" when the user must first
 * upload a photo.
 */
public class AskForData {

    /**
     * Kept as plain text, so values other than these two arrive unchanged.
     */
    @Expose
    private String action;

    public String getAction() {
        return action;
    }
}
