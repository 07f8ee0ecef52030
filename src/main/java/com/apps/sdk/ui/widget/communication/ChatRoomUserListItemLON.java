package com.apps.sdk.ui.widget.communication;

import android.content.Context;

import com.apps.sdk.R;

public class ChatRoomUserListItemLON extends ChatUserListItem {

    public ChatRoomUserListItemLON(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_room_user_list_lon;
    }

    @Override
    protected boolean isOnlineStatusDrawableAvailable() {
        return false;
    }

    @Override
    protected boolean isLocationVisible() {
        return false;
    }

    @Override
    protected boolean isAgeVisible() {
        return false;
    }
}
