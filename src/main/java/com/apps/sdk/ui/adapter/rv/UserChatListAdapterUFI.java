/*
 * Chat user list adapter that keeps its parent's behaviour and only supplies ChatUserListItemUFI
 * as the view for each user.
 */
package com.apps.sdk.ui.adapter.rv;

import android.content.Context;

import com.apps.sdk.ui.widget.communication.ChatUserListItem;
import com.apps.sdk.ui.widget.communication.ChatUserListItemUFI;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class UserChatListAdapterUFI extends UserChatListAdapter {

    public UserChatListAdapterUFI(Context context, List<Profile> usersToDisplay) {
        super(context, usersToDisplay);
    }

    @Override
    protected ChatUserListItem getChatUserListItem() {
        return new ChatUserListItemUFI(application);
    }
}
