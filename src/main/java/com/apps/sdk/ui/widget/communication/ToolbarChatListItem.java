/*
 * Private chat list item whose per-user row is a ToolbarChatUserListItem, which it creates in
 * createChatItem.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;

public class ToolbarChatListItem extends PrivateChatListItem {

    public ToolbarChatListItem(Context context) {
        super(context);
    }

    @Override
    protected ChatUserListItem createChatItem() {
        return new ToolbarChatUserListItem(getContext());
    }
}
