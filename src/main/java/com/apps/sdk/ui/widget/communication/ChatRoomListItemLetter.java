/*
 * Chat room row that adds a RoundedLetterView showing the first character of the room title. init
 * inflates the layout through the base class, then creates the letter view, adds it to
 * letter_view_container and styles it through applyLetterStyle, which subclasses override.
 * bindRoom fills in the base texts and then the letter.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.RoundedLetterView;

import tn.network.core.models.data.chatrooms.RoomInfo;

public class ChatRoomListItemLetter extends ChatRoomListItem {

    /**
     * Created in init, which runs during the base constructor, so it exists before any subclass
     * constructor body runs.
     */
    protected RoundedLetterView letterView;
    private ViewGroup letterContainer;

    public ChatRoomListItemLetter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_communications_chat_room_hh;
    }

    @Override
    protected void init() {
        super.init();

        letterView = new RoundedLetterView(getContext());

        letterContainer = (ViewGroup) findViewById(R.id.letter_view_container);
        letterContainer.addView(letterView);

        applyLetterStyle();
    }

    /**
     * Default style: a fixed background colour, the inverse primary text colour and a letter size
     * from resources.
     */
    protected void applyLetterStyle() {
        letterView.setBackgroundColor(getResources().getColor(R.color.ChatList_Letter_Bg));
        letterView.setTitleColor(getResources().getColor(R.color.textColorPrimaryInverse));
        letterView.setTitleSize(getResources().getDimension(R.dimen.ChatList_Letter_Size));
    }

    @Override
    public void bindRoom(RoomInfo roomInfo) {
        super.bindRoom(roomInfo);
        // Takes the first character only, so the title must be non-empty or substring throws.
        letterView.setTitleText(roomInfo.getTitle().substring(0,1));
    }

}
