package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.model.ChatMessage;
import com.apps.sdk.ui.communications.CommunicationsMessage;

public class ChatRoomMessageItemVID extends ChatRoomMessageItem implements TypedBackgroundItem {

    public ChatRoomMessageItemVID(Context context, boolean isSelf) {
        super(context, isSelf);
    }

    @Override
    protected int getMessageLayoutId() {
        return R.layout.list_item_chatroom_communications_message_vid;
    }

    @Override
    protected int getSelfMessageLayoutId() {
        return R.layout.list_item_chatroom_communications_message_self_vid;
    }

    @Override
    public void setBackgroundType(TYPE_MESSAGE type) {
        this.messageBackgroundType = type;
    }

    @Override
    public void bindMessage(CommunicationsMessage mailMessage) {
        super.bindMessage(mailMessage);
        if (!isSelfMessage) {
            updateMessageAppearance();
        }
    }

    private void updateMessageAppearance() {
        FrameLayout.LayoutParams messageLayoutParams = (FrameLayout.LayoutParams) messageRoot.getLayoutParams();
        messageLayoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        switch (messageBackgroundType) {
            case SINGLE: {
                userPhotoContainer.setVisibility(VISIBLE);
                messageLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.Communications_Message_Margin_Top_VID);
                messageLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.Communications_Message_Margin_Bottom_VID);
                break;
            }
            case TOP: {
                userPhotoContainer.setVisibility(VISIBLE);
                messageLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.Communications_Message_Margin_Top_VID);
                messageLayoutParams.bottomMargin = 0;
                break;
            }
            case MIDDLE: {
                userPhotoContainer.setVisibility(GONE);
                messageLayoutParams.topMargin = 0;
                messageLayoutParams.bottomMargin = 0;
                break;
            }
            case BOTTOM: {
                userPhotoContainer.setVisibility(GONE);
                messageLayoutParams.topMargin = 0;
                messageLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.Communications_Message_Margin_Bottom_VID);
                break;
            }
            default: {
                userPhotoContainer.setVisibility(GONE);
                messageLayoutParams.topMargin = 0;
                messageLayoutParams.bottomMargin = 0;
                break;
            }
        }
    }

    @Override
    protected void updateMessageBackground(CommunicationsMessage mailMessage) {
        ChatMessage chatMessage = (ChatMessage) mailMessage.getMessage();
        boolean isForCurrentUser = isChatMessageForCurrentUser(chatMessage);
        if (isForCurrentUser) {
            setMessageFoCurrentUserBackground();
        } else {
            if (isSelfMessage) {
                setSelfMessageBackground();
            } else {
                setMessageBackground();
            }
        }
    }

    private void setMessageFoCurrentUserBackground() {
        int messageBackgroundResId;
        switch (messageBackgroundType) {
            case SINGLE: {
                messageBackgroundResId = R.drawable.bg_chat_message_single_appeal;
                break;
            }
            case TOP: {
                messageBackgroundResId = R.drawable.bg_chat_message_top_appeal;
                break;
            }
            case MIDDLE: {
                messageBackgroundResId = R.drawable.bg_chat_message_middle_appeal;
                break;
            }
            case BOTTOM: {
                messageBackgroundResId = R.drawable.bg_chat_message_bottom_appeal;
                break;
            }
            default: {
                messageBackgroundResId = R.drawable.bg_chat_message_single_appeal;
                break;
            }
        }

        if (messageRoot != null) {
            messageRoot.setBackgroundResource(messageBackgroundResId);
        }
    }

    private void setMessageBackground() {
        int messageBackgroundResId;
        switch (messageBackgroundType) {
            case SINGLE: {
                messageBackgroundResId = R.drawable.bg_chat_message_single;
                break;
            }
            case TOP: {
                messageBackgroundResId = R.drawable.bg_chat_message_top;
                break;
            }
            case MIDDLE: {
                messageBackgroundResId = R.drawable.bg_chat_message_middle;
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

        if (messageRoot != null) {
            messageRoot.setBackgroundResource(messageBackgroundResId);
        }
    }

    private void setSelfMessageBackground() {
        int messageBackgroundResId;
        switch (messageBackgroundType) {
            case SINGLE: {
                messageBackgroundResId = R.drawable.bg_chat_message_single_self;
                break;
            }
            case TOP: {
                messageBackgroundResId = R.drawable.bg_chat_message_top_self;
                break;
            }
            case MIDDLE: {
                messageBackgroundResId = R.drawable.bg_chat_message_middle_self;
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

        if (messageRoot != null) {
            messageRoot.setBackgroundResource(messageBackgroundResId);
        }
    }

    @Override
    protected void bindTime(CommunicationsMessage mailMessage) {
    }
}
