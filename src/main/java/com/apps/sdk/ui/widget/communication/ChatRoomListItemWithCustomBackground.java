/*
 * Chat room row that shows the first character of the title in an icon whose background cycles
 * through a resource array of drawables according to row position.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.TextView;

import com.apps.sdk.R;

import tn.network.core.models.data.chatrooms.RoomInfo;

public class ChatRoomListItemWithCustomBackground extends ChatRoomListItem {

    private TextView chatRoomIcon;
    private int backgrounds[];

    /**
     * The backgrounds array is filled after the super constructor has run init, so it is only
     * available from bindRoom on.
     */
    public ChatRoomListItemWithCustomBackground(Context context) {
        super(context);
        TypedArray ta = getResources().obtainTypedArray(R.array.chat_room_items_backgrounds);
        backgrounds = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            // Each entry is a drawable resource id, and an entry that is not a resource yields 0.
            backgrounds[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_communications_chat_room_bdu;
    }

    @Override
    protected void init() {
        super.init();
        chatRoomIcon = (TextView) findViewById(R.id.public_chat_room_icon);
    }

    @Override
    public void bindRoom(RoomInfo roomInfo) {
        super.bindRoom(roomInfo);

        // setItemPosition must be called before bindRoom, because the index comes from the stored
        // position.
        int index = calculateArrayIndexByItemPosition(getItemPosition());
        chatRoomIcon.setText(roomInfo.getTitle().substring(0, 1));
        chatRoomIcon.setBackground(application.getResources().getDrawable(backgrounds[index]));
    }

    /**
     * Counts up to itemPosition and wraps at the array length, which equals itemPosition modulo
     * the length: with 3 backgrounds, position 7 gives 1. Negative positions give 0, and the array
     * must be non-empty.
     */
    private int calculateArrayIndexByItemPosition(int itemPosition) {
        int result = 0;
        for (int i = 0; i < itemPosition; i++) {
            result++;
            if (result == backgrounds.length) {
                result = 0;
            }
        }

        return result;
    }
}
