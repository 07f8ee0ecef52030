package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.adapter.rv.PreviewUserListAdapter;

import tn.network.core.models.data.chatrooms.RoomInfo;
import tn.network.core.models.data.profile.Profile;

/**
 * Last cell of the chat room preview strip: the user's photo under a "+N" counter of the room's
 * users that the strip does not show.
 */
public class ChatUserListItemPreviewCounterGEO extends ChatUserListItemPreviewGeo {

    private TextView userCounter;

    public ChatUserListItemPreviewCounterGEO(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.section_chat_user_list_item_preview_counter_geo;
    }

    @Override
    protected void init() {
        super.init();
        // The counter layout must contain user_counter, and the base init must run first to set up
        // the avatar.
        userCounter = (TextView) findViewById(R.id.user_counter);
    }

    @Override
    public void bindChat(String roomId, Profile user) {
        // The avatar is bound by the base class before the counter is worked out.
        super.bindChat(roomId, user);
        // The cell stands for itself and every user after it: the strip shows the others in full.
        RoomInfo roomInfo = roomId != null ? application.getChatManager().findChatRoomInfoById(roomId) : null;
        // For example, if VISIBLE_ITEM_SIZE were 5, four avatars would show in full. A room of 10
        // users would then read "+6".
        int shownUsers = PreviewUserListAdapter.VISIBLE_ITEM_SIZE - 1;
        int hiddenUsers = roomInfo != null ? roomInfo.getCount() - shownUsers : 0;
        // A room no larger than the shown avatars gives zero or less, and the counter is removed
        // from the layout.
        if (hiddenUsers > 0) {
            userCounter.setText("+" + hiddenUsers);
            userCounter.setVisibility(VISIBLE);
        } else {
            userCounter.setVisibility(GONE);
        }
    }
}
