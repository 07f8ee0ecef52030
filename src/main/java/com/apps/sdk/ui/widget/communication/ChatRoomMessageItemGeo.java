package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.ui.communications.CommunicationsMessage;

public class ChatRoomMessageItemGeo extends ChatRoomMessageItem {

    public ChatRoomMessageItemGeo(Context context, boolean isSelf) {
        super(context, isSelf);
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
    protected boolean isAvatarVisible() {
        return !isSelfMessage;
    }

    @Override
    protected void initAvatar() {
        super.initAvatar();
        FrameLayout avatarLayout = (FrameLayout) findViewById(R.id.user_avatar_container);
        if (avatarLayout != null) {
            avatarLayout.setVisibility(isAvatarVisible() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void bindTime(CommunicationsMessage mailMessage) {
    }
}
