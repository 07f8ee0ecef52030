/*
 * Parcelable identity of a conversation: an id, whether it is private or a room, and an optional
 * last message. Equality and hashing use only chatId and type, so two chats with the same id but
 * different types are distinct. A parcel carries only chatId and type, so an unparcelled copy has
 * a null lastMessage.
 */
package com.apps.sdk.ui.communications;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunicationsChat implements Parcelable {

    public static final Creator<CommunicationsChat> CREATOR = new Creator<CommunicationsChat>() {
        @Override
        public CommunicationsChat createFromParcel(Parcel source) {
            return new CommunicationsChat(source);
        }

        @Override
        public CommunicationsChat[] newArray(int size) {
            return new CommunicationsChat[size];
        }
    };

    public enum ChatType {
        PRIVATE, ROOM
    }

    private String chatId;
    private ChatType type;
    private CommunicationsMessage lastMessage;

    public CommunicationsChat() {
    }

    /**
     * Reads in the order writeToParcel writes: the id string first, then the type ordinal.
     */
    public CommunicationsChat(Parcel parcel) {
        this.chatId = parcel.readString();
        // The type travels as its ordinal (ROOM is 1), so both sides must share the same ChatType
        // constant order.
        this.type = ChatType.values()[parcel.readInt()];
    }

    public CommunicationsMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(CommunicationsMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public ChatType getType() {
        return type;
    }

    public void setType(ChatType type) {
        this.type = type;
    }


    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Standard 31-multiplier combination; a null chatId or type contributes 0, matching
        // equals, which treats two nulls as equal.
        result = prime * result + ((chatId == null) ? 0 : chatId.hashCode());
        result = prime * result + ((type != null) ? type.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CommunicationsChat other = (CommunicationsChat) obj;
        if (chatId == null) {
            if (other.chatId != null)
                return false;
        } else if (!chatId.equals(other.chatId))
            return false;
        // Enum constants are singletons, so identity comparison is exact and also handles null.
        if (type != other.type)
            return false;
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chatId);
        dest.writeInt(this.type.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
