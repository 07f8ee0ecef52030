package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.util.AttributeSet;

import com.apps.sdk.R;

/**
 * BDU front view of a private chat row, shown over the swipe-to-delete buttons.
 */
public class ChatUserListItemBDU extends ChatUserListItem {

    public ChatUserListItemBDU(Context context) {
        super(context);
    }

    public ChatUserListItemBDU(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        // Only the layout is swapped. All binding stays in ChatUserListItem.
        return R.layout.section_private_chat_list_front_view_bdu;
    }
}
