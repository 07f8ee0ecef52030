/*
 * List row for one public chat room that shows the room title and participant count. When tapped,
 * it posts a BusEventOpenChatRoom carrying the bound RoomInfo on the application event bus.
 * Subclasses change the layout through getLayoutId and add views by overriding init, which runs
 * from this constructor before their own fields are assigned.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.chat.BusEventOpenChatRoom;

import tn.network.core.models.data.chatrooms.RoomInfo;

public class ChatRoomListItem extends RelativeLayout {

    protected TextView roomName;
    protected TextView userCounter;

    protected DatingApplication application;
    /**
     * Stored by setItemPosition; ChatRoomListItemWithCustomBackground reads it in bindRoom, so it
     * must be set before binding.
     */
    protected int itemPosition;
    protected RoomInfo roomInfo;

    public ChatRoomListItem(Context context) {
        super(context);
        init();
    }

    protected int getLayoutId() {
        return R.layout.list_item_communications_chat_room;
    }

    protected void init() {
        inflate(getContext(), getLayoutId(), this);
        application = (DatingApplication) getContext().getApplicationContext();

        roomName = (TextView) findViewById(R.id.public_chat_room_name);
        userCounter = (TextView) findViewById(R.id.public_chat_users_counter);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whichever room was bound last at the moment of the tap.
                application.getEventBus().post(new BusEventOpenChatRoom(roomInfo));
            }
        });
    }

    public void bindRoom(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        roomName.setText(roomInfo.getTitle());
        // A count of 12 shows as 12 followed by a space and the participants string.
        userCounter.setText(String.valueOf(roomInfo.getCount()) + " " + getResources().getString(R.string.chat_participants));
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

}
