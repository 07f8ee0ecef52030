package tn.network.core.models.data;

import com.google.gson.annotations.Expose;

import java.util.Date;

import tn.network.core.models.data.chatrooms.MailType;
import tn.network.core.models.data.payment.BehaviourBannerData;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.models.messages.ServerMessage;

/**
 * A private message, from the chat history or pushed by the server ("type": "mail"). Its
 * "msgType" tells plain mail from photo and video messages (see MailMessageDeserializer).
 */
public class MailMessagePhoenix extends ServerMessage {

    @Expose
    private String id;

    /**
     * Tells plain mail from photo and video messages; for example, "imbImage" is read as
     * ImageMailMessagePhoenix. There is no getter for it here.
     */
    @Expose
    private String msgType;

    @Expose
    private String subject;

    @Expose
    private String message;

    @Expose
    private Date time;

    /**
     * The sender; null when the JSON has no "from".
     */
    @Expose
    private Profile from;

    /**
     * The recipient's id; null means the current user.
     */
    @Expose
    private String to;

    /**
     * False when the JSON lacks "isRead".
     */
    @Expose
    private boolean isRead;

    @Expose
    private BehaviourBannerData behaviourBanner;

    private MailType messageType;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public Date getTime() {
        return time;
    }

    public Profile getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * The payment banner the server attached (e.g. pay to read), or null.
     */
    public BehaviourBannerData getBehaviourBanner() {
        return behaviourBanner;
    }

    public MailType getMessageType() {
        return messageType;
    }

    public void setMessageType(MailType messageType) {
        this.messageType = messageType;
    }
}
