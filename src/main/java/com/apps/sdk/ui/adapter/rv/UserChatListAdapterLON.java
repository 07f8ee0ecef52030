/*
 * Chat-room user adapter that builds ChatRoomUserListItemLON views and lays each one out as a
 * full-width row.
 */
package com.apps.sdk.ui.adapter.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.apps.sdk.ui.widget.communication.ChatRoomUserListItemLON;
import com.apps.sdk.ui.widget.communication.ChatUserListItem;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class UserChatListAdapterLON extends UserChatListAdapter {

    public UserChatListAdapterLON(Context context, List<Profile> usersToDisplay) {
        super(context, usersToDisplay);
    }

    @Override
    protected ChatUserListItem getChatUserListItem() {
        return new ChatRoomUserListItemLON(application);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every position gets the same kind of user row with the shared
        // click listener.
        ChatUserListItem view = getChatUserListItem();
        view.setOnClickListener(userClickListener);
        // Rows span the parent's width and wrap their height, which gives a one-column list.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

}
