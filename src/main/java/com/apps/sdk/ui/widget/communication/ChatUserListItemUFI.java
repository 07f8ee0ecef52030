/*
 * Chat user row that differs from ChatUserListItem only in the layout it inflates and the
 * background drawable resource it returns.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.util.AttributeSet;

import com.apps.sdk.R;

/**
 * UFI chat user row, with its own layout and row background.
 */
public class ChatUserListItemUFI extends ChatUserListItem {

    public ChatUserListItemUFI(Context context) {
        super(context);
    }

    public ChatUserListItemUFI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.section_chat_user_list_item_ufi;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.bg_chat_list_item_ufi;
    }
}
