/*
 * Shows one chat with a custom toolbar and keeps the room user list in a top sheet. When
 * collapsed, the sheet still shows a strip of fixed height under the toolbar. onViewCreated finds
 * the toolbar, arrow and sheet, sets the peek height and starts the sheet collapsed. initToolbar
 * wires the back and user-list buttons, and initRightMenu places the user list child fragment in
 * the sheet. The arrow rotation and the sheet state are always changed together, and
 * isUserListVisible reads only the sheet state.
 */
package com.apps.sdk.ui.brick.communicationsflat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.apps.sdk.R;
import com.apps.sdk.ui.behaviours.TopSheetBehavior;
import com.apps.sdk.ui.communications.ChatRoomUserListFragmentGEO;
import com.apps.sdk.ui.communications.CommunicationsChat;

public class ChatContentFragmentGEO extends ChatContentFragment {

    private AppCompatImageView backButton;
    private View userListButton;
    private ChatRoomUserListFragmentGEO userListFragment;
    private TopSheetBehavior topSheetBehavior;
    private ImageView arrowImage;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // toolbar is the inherited field that getCustomToolbar returns; it has to be set because
        // hasCustomToolbar reports a custom toolbar.
        toolbar = (Toolbar)view.findViewById(R.id.chat_toolbar);

        View topSheet = view.findViewById(R.id.bottom_sheet);
        arrowImage = (ImageView)view.findViewById(R.id.chat_user_arrow);
        topSheetBehavior = TopSheetBehavior.from(topSheet);
        // The peek height is the pixel size of the dimension resource, so the collapsed sheet
        // keeps that strip on screen.
        topSheetBehavior.setPeekHeight(getResources().getDimensionPixelSize(R.dimen.ChatRoom_UserTopPanelHeight));
        // Needs arrowImage and topSheetBehavior, which are assigned just above, and makes the
        // arrow and the sheet agree from the start.
        hideUserList();
    }

    @Override
    public boolean hasRightDrawerMenu() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super.onActivityCreated, so options stay off whatever the base class set.
        setHasOptionsMenu(false);
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    @Override
    protected void initToolbar() {
        // Uses getView(), so it only works once the fragment's view exists.
        backButton = (AppCompatImageView)getView().findViewById(R.id.chat_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        userListButton = getView().findViewById(R.id.chat_user_container);
        userListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any sheet state other than collapsed counts as visible, so a tap from any
                // non-collapsed state collapses the sheet.
                if (isUserListVisible()) {
                    hideUserList();
                } else {
                    showUserList();
                    // The keyboard is hidden only when the list opens, not when it closes.
                    getFragmentMediator().hideKeyboard();
                }
            }
        });
    }

    @Override
    public Toolbar getCustomToolbar() {
        return toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_geo;
    }

    @Override
    protected void initRightMenu() {
        // Reuses a child found by the class-name tag, for example after recreation, and creates
        // one through the mediator only when none exists. The replace below uses the same tag, so
        // the next lookup finds it.
        userListFragment = (ChatRoomUserListFragmentGEO) getChildFragmentManager().findFragmentByTag(ChatRoomUserListFragmentGEO.class.getName());
        if (userListFragment == null) {
            userListFragment = (ChatRoomUserListFragmentGEO) getFragmentMediator().createChatRoomUserListFragment();
        }
        // Passes the sheet behavior on, so the list works with the sheet that this fragment
        // toggles; topSheetBehavior must already be set by onViewCreated.
        userListFragment.setTopSheetBehavior(topSheetBehavior);

        getChildFragmentManager().beginTransaction().
                replace(R.id.user_list_container, userListFragment, ChatRoomUserListFragmentGEO.class.getName()).commit();
    }

    @Override
    protected void initUI() {
        // With no selected chat, the child back stack is popped and the toolbar is never wired.
        if (selectedChat == null) {
            childFragmentManager.popBackStack();
            return;
        }
        initToolbar();
        // Only PRIVATE chats open as a private chat; every other type is treated as a room and
        // opened by its chat id.
        if (selectedChat.getType().equals(CommunicationsChat.ChatType.PRIVATE)) {
            showPrivateChat(selectedChat);
        } else {
            showChatRoom(selectedChat.getChatId());
        }
        refreshActionBarTitle();
    }

    @Override
    protected void hideUserList() {
        // A rotation of 0 marks the collapsed state and 180 the expanded one.
        arrowImage.setRotation(0);
        topSheetBehavior.setState(TopSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    protected void showUserList() {
        arrowImage.setRotation(180);
        topSheetBehavior.setState(TopSheetBehavior.STATE_EXPANDED);
    }

    @Override
    protected boolean isUserListVisible() {
        return topSheetBehavior.getState() != TopSheetBehavior.STATE_COLLAPSED;
    }
}
