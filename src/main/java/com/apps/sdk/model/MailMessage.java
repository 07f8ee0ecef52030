/*
 * Models an inner mail message, including its Parcelable form, its identity rules and a tracking
 * label tied to its type. Parcel writing and the protected parcel constructor share a fixed field
 * order, and ImageMailMessage extends it by appending its own fields after these. Identity rests
 * on the id when one is set, and otherwise on sender, recipient, body and time; hashCode and
 * equals follow the same split. generateId moves a message into the id branch.
 */
package com.apps.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import tn.network.core.models.data.chatrooms.MailType;
import tn.network.core.models.data.payment.BehaviourBannerData;

/**
 * Model class for inner messages
 */
public class MailMessage extends BaseNotification implements Parcelable {
    
    private String id;
    private String replyId;
    private String subject;
    /** inner mail body */
    @SerializedName("message")
    private String body;
    /** mail folder, see {@link MailFolder} */
    private MailFolder folder;
    /**
     * Gson fills this from the from_admin key. It is parcelled as 1 or 0.
     */
    @SerializedName("from_admin")
    private boolean fromAdmin;

    /** mail type see {@link MailType} */
    private MailType type;

    /**
     * canBeRead, isShowedInNotifications, behaviourBanners and sessionId are not written to the
     * parcel, so a copy rebuilt from one holds their default values.
     */
    private boolean canBeRead;

    private boolean isShowedInNotifications;

    private BehaviourBannerData behaviourBanners;

    /**
     * session id for this message session
     */
    private int sessionId;

    public MailMessage() {
    }

    /**
     * ImageMailMessage uses this constructor to set the folder. The parcel writer needs the folder
     * to be non-null.
     */
    public MailMessage(MailFolder mailFolder) {
        this.folder = mailFolder;
    }

    // Message properties getters

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public MailFolder getFolder() {
        return folder;
    }

    public void setFolder(MailFolder folder) {
        this.folder = folder;
    }

    public MailType getType() {
        // A null type reads as MailType.DEFAULT, so callers never get null here.
        return type == null ? MailType.DEFAULT : type;
    }

    public void setType(MailType type) {
        this.type = type;
    }

    public boolean isFromAdmin() {
        return fromAdmin;
    }

    public void setFromAdmin(boolean fromAdmin) {
        this.fromAdmin = fromAdmin;
    }

    public void setIsShowedAtNotifications(boolean isShowedInNotifications){
        this.isShowedInNotifications = isShowedInNotifications;
    }

    public boolean isShowedAtNotifications() {
        return isShowedInNotifications;
    }
    // end of properties

    // begin Parcelable methods
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes define the parcel order. The protected constructor reads them back in
        // exactly this sequence, and subclasses append their fields after the last one.
        dest.writeString(id);
        dest.writeString(replyId);
        dest.writeString(subject);
        dest.writeString(body);
        // Enums are parcelled as ordinals, so the folder must be non-null here, and reordering the
        // MailFolder constants changes which folder each ordinal maps back to.
        dest.writeInt(folder.ordinal());
        dest.writeString(recipientId);
        dest.writeString(senderId);
        dest.writeLong(time);
        dest.writeInt(unread ? 1 : 0);
        dest.writeInt(fromAdmin ? 1 : 0);
        // A null type is written as DEFAULT, so after a round trip the field holds DEFAULT rather
        // than null.
        dest.writeInt((type == null ? MailType.DEFAULT : type).ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MailMessage> CREATOR = new Parcelable.Creator<MailMessage>() {

        @Override
        public MailMessage[] newArray(int size) {
            return new MailMessage[size];
        }

        @Override
        public MailMessage createFromParcel(Parcel in) {
            return new MailMessage(in);
        }
    };

    protected MailMessage(Parcel in){
        setId(in.readString());
        setReplyId(in.readString());
        setSubject(in.readString());
        setBody(in.readString());
        // Each ordinal indexes values() directly, which relies on writer and reader using the same
        // enum declarations.
        setFolder(MailFolder.values()[in.readInt()]);
        setRecipientId(in.readString());
        setSenderId(in.readString());
        setTime(in.readLong());
        setUnread(in.readInt() == 1);
        setFromAdmin(in.readInt() == 1);
        setType(MailType.values()[in.readInt()]);
    }

    // end Parcelable methods

    // begin hashcode and equals
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mirrors equals: a non-empty id alone decides the hash, so two messages that are equal by
        // id hash alike whatever their other fields hold.
        if (!TextUtils.isEmpty(id)) {
            result = prime * result + id.hashCode();
        } else {
            result = prime * result + ((senderId == null) ? 0 : senderId.hashCode());
            result = prime * result + ((recipientId == null) ? 0 : recipientId.hashCode());
            result = prime * result + ((body != null) ? body.hashCode() : 0);
            // Folds the 64-bit time into an int by XOR of its high and low halves, the same way
            // Long.hashCode does.
            result = prime * result + (int) (time ^ (time >>> 32));
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Classes must match exactly, so a MailMessage never equals an ImageMailMessage even when
        // they share an id.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MailMessage other = (MailMessage) obj;
        // Ids are compared when both sides have one; a message with an id never equals one without;
        // otherwise the content fields decide.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(other.id)) {
            if (!id.equals(other.id)) {
                return false;
            }
        } else if (!TextUtils.isEmpty(id) || !TextUtils.isEmpty(other.id)) {
            return false;
        } else if (!TextUtils.equals(senderId, other.senderId) || !TextUtils.equals(recipientId, other.recipientId) || time != other.time
                        || !TextUtils.equals(body, other.body)) {
            return false;
        }
        return true;
    }

    // end hashcode and equals

    @Override
    public String toString() {
    	return "MailMessageMs [subject=" + subject + ", body=" + body
    			+ ", time=" + time + ", unread=" + unread + ", senderId=" + senderId + ", recipientId=" + recipientId + ", mail folder="+folder+ ", mail type="+type+", replyId=" + replyId +", fromAdmin=" + fromAdmin +", id=" + id+"]";
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public BehaviourBannerData getBehaviourBanners() {
        return behaviourBanners;
    }

    public void setBehaviourBanners(BehaviourBannerData behaviourBanners) {
        this.behaviourBanners = behaviourBanners;
    }

    public boolean isCanBeRead() {
        return canBeRead;
    }

    public void setCanBeRead(boolean canBeRead) {
        this.canBeRead = canBeRead;
    }

    /**
     * Builds an id only when none exists, by concatenating sender, recipient and time. For
     * example, sender 12, recipient 34 and time 1000 give 12341000, and a null part appears as the
     * text null. After this, equals and hashCode compare by the id.
     */
    public void generateId(){
        if (TextUtils.isEmpty(id)) {
            id = senderId + recipientId + time;
        }
    }

    /**
     * Message mail send folder ids
     */
    public enum MailFolder {
        INBOX("inbox"),
        SENT("sent"),
        TRASH("trash");

        /**
         * Lower-case key kept with each folder, separate from the ordinal that is used in parcels.
         */
        private final String key;

        MailFolder(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }


    /**
     * Returns a fixed label for the message's mail type. The first and second upsell variants
     * share one label per upsell kind.
     */
    public String getViaNameForMailType() {
        String returnBy;
        // Switches on getType, so a missing type reads as DEFAULT and takes the fallback.
        switch (getType()) {
            case INBOX:
                returnBy = "mailRead";
                break;
            case PRIVATE_CHAT:
                returnBy = "privateChat";
                break;
            case CHAT:
                returnBy = "chat_read";
                break;
            case FLIRTCAST:
                returnBy = "chat_read_2";
                break;
            case AUTOREPLY_WINK:
                returnBy = "chat_read_3";
                break;
            case AUTOREPLY_FAVORITE:
                returnBy = "chat_read_4";
                break;
            case AUTOREPLY_MAIL:
                returnBy = "chat_read_5";
                break;
            case AUTOREPLY_PROFILE_VIEW:
                returnBy = "chat_read_6";
                break;
            case AUTOREPLY_FLIRTCAST:
                returnBy = "chat_read_7";
                break;
            case ICE_BREAKER:
                returnBy = "chat_read_8";
                break;
            case AUTOREPLY_SAYHI:
                returnBy = "chat_read_9";
                break;
            case AUTOREPLY_USER_LIKE:
                returnBy = "chat_read_10";
                break;
            case AUTOREPLY_FRIENDSHIP_REQUEST:
                returnBy = "chat_read_12";
                break;
            case AUTOREPLY_FRIENDSHIP_ACCEPT:
                returnBy = "chat_read_13";
                break;
            // Grouped cases fall through to one shared label.
            case UPSELL_MEMBERSHIP_FIRST:
            case UPSELL_MEMBERSHIP_SECOND:
                returnBy = "siteadmin_buy_subscription";
                break;
            case UPSELL_FEATURES_FIRST:
            case UPSELL_FEATURES_SECOND:
                returnBy = "siteadmin_buy_features";
                break;
            // Any type without its own case, including DEFAULT, gets the same label as CHAT.
            default:
                returnBy = "chat_read";
        }
        return returnBy;
    }
}
