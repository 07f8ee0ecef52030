package tn.network.core.models.data.chatrooms;

import com.google.gson.annotations.Expose;

/**
 * The answer to a private message: the id the server gave it, or the reason it was refused
 * ("error": "antiScamBlock", "noPhoto" or "photoNotApproved").
 */
public class SendPrivateMessageResult {

    /**
     * The values the server puts in "error". The has...Error checks compare against them exactly,
     * case included.
     */
    public static final String ERROR_ANTI_SCAM_BLOCK = "antiScamBlock";
    public static final String ERROR_NO_PHOTO = "noPhoto";
    public static final String ERROR_PHOTO_NOT_APPROVED = "photoNotApproved";

    @Expose
    private String id;

    @Expose
    private String error;

    /**
     * Builds a result carrying only an error; id stays null.
     */
    public SendPrivateMessageResult(String errorMessage) {
        this.error = errorMessage;
    }

    public String getId() {
        return id;
    }

    /**
     * The anti-scam filter held the message back.
     */
    public boolean hasAntiScamBlockError() {
        // The constant comes first, so a null error gives false rather than throwing, as in all
        // three checks.
        return ERROR_ANTI_SCAM_BLOCK.equals(error);
    }

    /**
     * The sender must have a photo to write.
     */
    public boolean hasNoPhotoError() {
        return ERROR_NO_PHOTO.equals(error);
    }

    /**
     * The sender's photo must be approved to write.
     */
    public boolean hasPhotoNotApprovedError() {
        return ERROR_PHOTO_NOT_APPROVED.equals(error);
    }
}
