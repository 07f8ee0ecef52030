/*
 * Maps the wire type strings of server messages to constants. getValueFor checks every constant in
 * turn and needs an exact, case-sensitive match.
 */
package tn.network.core.models.messages;

/**
 * The "type" values of server messages.
 */
public enum ServerMessageType {
    MAIL("mail"),
    WINK("wink"),
    VIEW("view"),
    ASK_FOR_PHOTO("askForPhoto"),
    ASK_FOR_PHOTO_UPLOADED("askForPhotoUploaded"),
    COUNTERS("counters"),
    MESSAGES_READ("messagesRead"),
    VIDEO_PROCESSED("videoProcessed"),
    VIDEO_APPROVED("videoApproved"),
    VIDEO_DECLINED("videoDeclined"),
    VIDEO_SEND_APPROVED("videoSendApproved"),
    VIDEO_SEND_DECLINED("videoSendDeclined"),
    PHOTO_SEND_DECLINED("photoSendDeclined");

    private final String value;

    ServerMessageType(String value) {
        this.value = value;
    }

    /**
     * The type with the given value, or null for an unknown one.
     */
    public static ServerMessageType getValueFor(String value) {
        for (ServerMessageType type : values()) {
            // type.value is never null, so a null argument matches nothing and gives null.
            // Likewise "Mail" gives null, since it differs from "mail" in case.
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
