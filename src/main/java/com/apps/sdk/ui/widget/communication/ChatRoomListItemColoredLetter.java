/*
 * Letter-icon chat room row with its own layout and letter style that colours the letter
 * background per room, using the ColorGenerator palette from the UI constructor keyed by room
 * title.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.ui.widget.util.ColorGenerator;

import tn.network.core.models.data.chatrooms.RoomInfo;

public class ChatRoomListItemColoredLetter extends ChatRoomListItemLetter {

    private ColorGenerator colorGenerator;

    public ChatRoomListItemColoredLetter(Context context) {
        super(context);
        // Assigned only after the super constructor has run init and applyLetterStyle, so the
        // colour cannot be set there and is applied in bindRoom instead.
        colorGenerator = ((DatingApplication) getContext().getApplicationContext()).getUiConstructor().getChatroomBackgroundColorPalate();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_communications_chat_room_ufi;
    }

    @Override
    public void bindRoom(RoomInfo roomInfo) {
        super.bindRoom(roomInfo);

        // The colour is taken from the generator with the room title as its key.
        int color = colorGenerator.getColor(roomInfo.getTitle());
        letterView.setBackgroundColor(color);
    }

    @Override
    protected void applyLetterStyle() {
        letterView.setTitleColor(getResources().getColor(R.color.textColorPrimaryInverse));
        letterView.setTitleSize(getResources().getDimension(R.dimen.ChatList_Letter_Size_UFI));
    }
}
