package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.model.ChatMessage;
import com.apps.sdk.ui.communications.CommunicationsMessage;

public class ChatRoomMessageItemLON extends ChatRoomMessageItemBDU {

    private View messageContainer;
    private TYPE_MESSAGE messageBackgroundType;

    public ChatRoomMessageItemLON(Context context, boolean isSelf) {
        super(context, isSelf);
    }

    @Override
    protected void init() {
        super.init();
        messageContainer = findViewById(R.id.message_container);
    }

    @Override
    protected int getMessageLayoutId() {
        return R.layout.list_item_chatroom_communications_message_lon;
    }

    @Override
    protected int getSelfMessageLayoutId() {
        return R.layout.list_item_chatroom_communications_message_self_lon;
    }

    public void setBackgroundType(TYPE_MESSAGE type, CommunicationsMessage mailMessage) {
        this.messageBackgroundType = type;
        updateBackground(mailMessage);
    }

    private void updateBackground(CommunicationsMessage message) {

        ChatMessage chatMessage = (ChatMessage) message.getMessage();
        boolean isForCurrentUser = isChatMessageForCurrentUser(chatMessage);

        if (!isSelfMessage && isForCurrentUser) {
            setMentionMessageBackground();
        } else if (isSelfMessage) {
            setSelfMessageBackground();
        } else {
            setMessageBackground();
        }
    }

    private void setMessageBackground() {
        int messageBackgroundResId;
        switch (messageBackgroundType) {
            case SINGLE: {
                messageBackgroundResId = R.drawable.bg_chat_message_single;
                break;
            }
            case MIDDLE: {
                messageBackgroundResId = R.drawable.bg_chat_message_middle;
                break;
            }
            case TOP: {
                messageBackgroundResId = R.drawable.bg_chat_message_top;
                break;
            }
            case BOTTOM: {
                messageBackgroundResId = R.drawable.bg_chat_message_bottom;
                break;
            }
            default: {
                messageBackgroundResId = R.drawable.bg_chat_message_single;
                break;
            }
        }

        if (messageContainer != null) {
            messageContainer.setBackgroundResource(messageBackgroundResId);
        }
    }

    private void setSelfMessageBackground() {
        int messageBackgroundResId;
        switch (messageBackgroundType) {
            case SINGLE: {
                messageBackgroundResId = R.drawable.bg_chat_message_single_self;
                break;
            }
            case MIDDLE: {
                messageBackgroundResId = R.drawable.bg_chat_message_middle_self;
                break;
            }
            case TOP: {
                messageBackgroundResId = R.drawable.bg_chat_message_top_self;
                break;
            }
            case BOTTOM: {
                messageBackgroundResId = R.drawable.bg_chat_message_bottom_self;
                break;
            }
            default: {
                messageBackgroundResId = R.drawable.bg_chat_message_single_self;
                break;
            }
        }

        if (messageContainer != null) {
            messageContainer.setBackgroundResource(messageBackgroundResId);
        }
    }

    private void setMentionMessageBackground() {
        int messageBackgroundResId;
        switch (messageBackgroundType) {
            case SINGLE: {
                messageBackgroundResId = R.drawable.bg_chat_message_single_mention;
                break;
            }
            case MIDDLE: {
                messageBackgroundResId = R.drawable.bg_chat_message_middle_mention;
                break;
            }
            case TOP: {
                messageBackgroundResId = R.drawable.bg_chat_message_top_mention;
                break;
            }
            case BOTTOM: {
                messageBackgroundResId = R.drawable.bg_chat_message_bottom_mention;
                break;
            }
            default: {
                messageBackgroundResId = R.drawable.bg_chat_message_single_mention;
                break;
            }
        }

        if (messageContainer != null) {
            messageContainer.setBackgroundResource(messageBackgroundResId);
        }
    }

    @Override
    protected void tryToProcessMessageForCurrentUser(ChatMessage chatMessage) {
        if (isChatMessageForCurrentUser(chatMessage)) {
            int color = ContextCompat.getColor(getContext(), R.color.UserProfile_Block_Text_Color);
            String messageForCurrentUser = chatMessage.getBody();
            if (messageForCurrentUser.length() > 0) {
                SpannableStringBuilder str = new SpannableStringBuilder(chatMessage.getBody());
                str.setSpan(new ForegroundColorSpan(color), 0, messageForCurrentUser.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageBody.setText(str);
            }
        }
    }
}
