/*
 * Shows a chat room's conversation with the room name in the toolbar and a coloured letter icon.
 * The name comes from the chat manager and is cached in toolbarTitleText. That cache is saved and
 * restored with the instance state, so it can stand in when the manager returns no name. The icon
 * container and the user-list button are visible exactly when the user list is hidden.
 */
package com.apps.sdk.ui.communications;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.ui.brick.communicationsflat.ChatContentFragmentBDU;
import com.apps.sdk.ui.widget.RoundedLetterView;
import com.apps.sdk.ui.widget.util.ColorGenerator;

public class ChatroomContentFragmentLON extends ChatContentFragmentBDU {

    private static final String KEY_SAVED_TITLE = "saved_room_title";

    private TextView toolbarTitle;
    /**
     * Last known room name; stays empty until a non-empty name is seen or restored.
     */
    private String toolbarTitleText = "";

    private ViewGroup chatroomIconContainer;
    private ColorGenerator colorGenerator;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        String title = getApplication().getChatManager().getRoomName(selectedChat.getChatId());
        // This fallback only helps if tryRestoreState has already filled toolbarTitleText.
        if (TextUtils.isEmpty(title)) {
            title = toolbarTitleText;
        } else {
            toolbarTitleText = title;
        }

        initChatIcon(title);

        toolbarTitle = (TextView) getView().findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
    }

    /**
     * The icon's letter is the first character of the title, or blank for an empty title, and its
     * background comes from the chatroom palette keyed by the title. Each call adds one more view
     * to the container.
     */
    private void initChatIcon(String title) {
        RoundedLetterView chatRoundedLetterIcon = new RoundedLetterView(getContext());
        colorGenerator = ((DatingApplication) getContext().getApplicationContext()).getUiConstructor().getChatroomBackgroundColorPalate();
        chatRoundedLetterIcon.setTitleText(TextUtils.isEmpty(title) ? "" : title.substring(0, 1));
        chatRoundedLetterIcon.setBackgroundColor(colorGenerator.getColor(title));
        chatRoundedLetterIcon.setTitleColor(getResources().getColor(R.color.textColorPrimaryInverse));
        chatRoundedLetterIcon.setTitleSize(getResources().getDimension(R.dimen.ChatList_Letter_Size_UFI));

        chatroomIconContainer = (ViewGroup) getView().findViewById(R.id.chatroom_icon_container);
        chatroomIconContainer.addView(chatRoundedLetterIcon);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chatroom_lon;
    }

    @Override
    protected void hideUserList() {
        super.hideUserList();
        chatroomIconContainer.setVisibility(View.VISIBLE);
        userListButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showUserList() {
        super.showUserList();
        chatroomIconContainer.setVisibility(View.GONE);
        userListButton.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_SAVED_TITLE, toolbarTitleText);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void tryRestoreState(Bundle savedInstanceState) {
        super.tryRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_SAVED_TITLE)) {
                toolbarTitleText = savedInstanceState.getString(KEY_SAVED_TITLE);
            }
        }
    }

}
