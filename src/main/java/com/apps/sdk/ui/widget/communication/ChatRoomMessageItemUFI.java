package com.apps.sdk.ui.widget.communication;

import android.content.Context;

import com.apps.sdk.R;
import com.apps.sdk.ui.communications.CommunicationsMessage;

public class ChatRoomMessageItemUFI extends ChatRoomMessageItem {

    public ChatRoomMessageItemUFI(Context context, boolean isSelf) {
        super(context, isSelf);
    }

    @Override
    protected void initAvatar() {
        super.initAvatar();
        avatar.getImageSwitcher().getProgressView().setBackgroundResource(R.drawable.bg_loading_image);
    }

    @Override
    protected int getMessageLayoutId() {
        return R.layout.list_item_chatroom_communications_message_ufi;
    }

    @Override
    protected int getSelfMessageLayoutId() {
        return R.layout.list_item_chatroom_communications_message_self_ufi;
    }

    @Override
    protected int getMessageForCurrentUserBackgroundId() {
        return R.drawable.bg_chat_message_for_current_user_ufi;
    }

    @Override
    protected void updateMessageBackground(CommunicationsMessage mailMessage) {
        if (!isSelfMessage) {
            super.updateMessageBackground(mailMessage);
        }
    }

    @Override
    protected void bindTime(CommunicationsMessage mailMessage) {
    }
}
