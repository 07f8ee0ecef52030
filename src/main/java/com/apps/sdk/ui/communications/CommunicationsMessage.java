/*
 * Wraps either a mail message or a chat message in one list item tagged with its kind, plus a
 * sender profile that is filled in later through setSender, since no factory sets it. The mail
 * factories store the MailMessage as is. The chat factories copy a ChatRoomMessage into a new
 * ChatMessage first. Equality and hash codes depend only on the wrapped message, so two items with
 * equal messages match even when their type or sender differ.
 */
package com.apps.sdk.ui.communications;

import com.apps.sdk.model.BaseNotification;
import com.apps.sdk.model.ChatMessage;
import com.apps.sdk.model.MailMessage;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.profile.Profile;
import tn.network.core.models.rpc.ChatRoomMessage;

public class CommunicationsMessage {

    public static CommunicationsMessage obtainMailMessage(MailMessage message) {
        return new CommunicationsMessage(CommunicationsMessageType.MAIL, message);
    }

    /**
     * Builds one MAIL item per input message, keeping the input order; an empty list gives an
     * empty result.
     */
    public static List<CommunicationsMessage> obtainMailMessages(List<MailMessage> messages) {
        List<CommunicationsMessage> result = new ArrayList<>();
        final int count = messages.size();
        for (int i = 0; i < count; i++) {
            MailMessage message = messages.get(i);
            result.add(new CommunicationsMessage(CommunicationsMessageType.MAIL, message));
        }
        return result;
    }

    public static List<CommunicationsMessage> obtainChatMessages(List<ChatRoomMessage> roomMessages) {
        List<CommunicationsMessage> result = new ArrayList<>();
        final int count = roomMessages.size();
        for (int i = 0; i < count; i++) {
            ChatRoomMessage message = roomMessages.get(i);
            result.add(CommunicationsMessage.obtainChatMessage(message));
        }
        return result;
    }

    /**
     * Copies only time, body and user id (stored as sender id) into the ChatMessage; other fields
     * of the room message are not carried over.
     */
    public static CommunicationsMessage obtainChatMessage(ChatRoomMessage message) {
        final ChatMessage chatMessage = new ChatMessage();
        chatMessage.setTime(message.getTime());
        chatMessage.setBody(message.getBody());
        chatMessage.setSenderId(message.getUserId());
        return new CommunicationsMessage(CommunicationsMessageType.CHAT, chatMessage);
    }

    public enum CommunicationsMessageType {
        CHAT, MAIL
    }

    private CommunicationsMessageType type;
    private BaseNotification message;
    /**
     * Null until setSender is called; adapters treat a null sender as not the current user.
     */
    private Profile sender;

    private CommunicationsMessage(CommunicationsMessageType type, BaseNotification message) {
        this.type = type;
        this.message = message;
    }

    public CommunicationsMessageType getType() {
        return type;
    }

    public BaseNotification getMessage() {
        return message;
    }

    public void setMessage(BaseNotification message) {
        this.message = message;
    }

    public Profile getSender() {
        return sender;
    }

    public void setSender(Profile sender) {
        this.sender = sender;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommunicationsMessage that = (CommunicationsMessage) o;

        // Type and sender are left out on purpose of this comparison, matching hashCode below.
        return message != null ? message.equals(that.message) : that.message == null;

    }

    @Override
    public int hashCode() {
        return message != null ? message.hashCode() : 0;
    }
}
