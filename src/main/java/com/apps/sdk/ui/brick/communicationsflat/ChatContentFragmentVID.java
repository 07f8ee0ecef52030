/*
 * Draws a custom toolbar with a title and, for room chats, a rounded letter avatar showing the
 * title's first character. For private chats, the activity's own chat toolbar is hidden. getTitle
 * keeps the base title for private chats. For rooms it asks the chat manager for the room name and
 * falls back to toolbarTitleText, which tryRestoreState fills from the value that
 * onSaveInstanceState stored. A room title is therefore shown after recreation even when the chat
 * manager returns no name.
 */
package com.apps.sdk.ui.brick.communicationsflat;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.communications.CommunicationsChat.ChatType;
import com.apps.sdk.ui.widget.RoundedLetterView;

public class ChatContentFragmentVID extends ChatContentFragment {

    /**
     * Bundle key under which a room's title is saved across recreation.
     */
    private static final String KEY_SAVED_TITLE = "saved_room_title";
    private AppCompatImageView backButton;
    private RoundedLetterView letterView;
    private TextView toolbarTitle;
    /**
     * Fallback room title; it stays empty unless a saved title is restored.
     */
    private String toolbarTitleText = "";

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only private chats hide the activity toolbar; room chats keep it.
        if (selectedChat != null && selectedChat.getType() == ChatType.PRIVATE) {
            hideParentToolbar();
        }
    }

    private void hideParentToolbar() {
        Activity activity = getActivity();
        activity.findViewById(R.id.chat_toolbar).setVisibility(View.GONE);
    }

    @Override
    protected void initToolbar() {
        toolbar = (Toolbar)getView().findViewById(R.id.chat_toolbar);
        // Clears the Toolbar's own title, because the text goes into the toolbarTitle view
        // instead.
        toolbar.setTitle("");

        backButton = (AppCompatImageView)getView().findViewById(R.id.chat_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // letterView exists only for ROOM chats, which is why updateToolBarTitle touches it only
        // under the same check.
        if (selectedChat.getType() == ChatType.ROOM) {
            letterView = new RoundedLetterView(getContext());
            letterView.setBackgroundColor(getResources().getColor(R.color.backgroundColorDark));
            letterView.setTitleColor(getResources().getColor(R.color.textColorPrimary));
            letterView.setTitleSize(getResources().getDimension(R.dimen.Text_Size_H3));
            letterView.setTextTypeface(Typeface.DEFAULT_BOLD);

            ViewGroup container = (ViewGroup)getView().findViewById(R.id.avatar_container);
            container.addView(letterView);
            container.setVisibility(View.VISIBLE);
        }

        toolbarTitle = (TextView)getView().findViewById(R.id.toolbar_title);
        // updateToolBarTitle needs toolbarTitle and, for rooms, letterView, so it can only run
        // after both are set here.
        updateToolBarTitle();
    }

    @Override
    protected void updateToolBarTitle() {
        String title = getTitle();
        toolbarTitle.setText(title);
        if (selectedChat.getType() == ChatType.ROOM && !TextUtils.isEmpty(title)) {
            // Takes the first character of the title, so it is skipped while the title is empty.
            letterView.setTitleText(title.substring(0, 1));
        }
    }

    @Override
    public String getTitle() {
        // For rooms the base title is discarded. For example, an empty room name with a saved
        // title "Lobby" gives "Lobby", and with nothing saved it gives "".
        String title = super.getTitle();
        if (selectedChat.getType() == ChatType.ROOM) {
            title = getApplication().getChatManager().getRoomName(selectedChat.getChatId());
            if (TextUtils.isEmpty(title)) {
                title = toolbarTitleText;
            }
        }
        return title;
    }

    @Override
    public Toolbar getCustomToolbar() {
        return toolbar;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only room titles are saved; private chats take their title from the base class.
        if (selectedChat != null && selectedChat.getType() == ChatType.ROOM) {
            outState.putString(KEY_SAVED_TITLE, getTitle());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void tryRestoreState(Bundle bundle) {
        // super runs first, so the ROOM check below sees selectedChat as the base restore left it.
        super.tryRestoreState(bundle);
        if (selectedChat != null && selectedChat.getType() == ChatType.ROOM && bundle != null) {
            if (bundle.containsKey(KEY_SAVED_TITLE)) {
                // Used only when the key is present, so toolbarTitleText otherwise stays "".
                toolbarTitleText = bundle.getString(KEY_SAVED_TITLE);
            }
        }
    }
}
