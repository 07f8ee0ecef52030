/*
 * Host fragment for one chat, either a private chat with a user or a chat room. It takes the chat
 * from its arguments or saved state and places the matching child fragment in
 * active_chat_container. onAttach reads the arguments; onActivityCreated then lets saved state
 * override them and builds the UI. If no chat is found, the child back stack is popped and no UI
 * is set up. While started, it receives room messages and RPC actions through the network manager
 * and closes the chat when a room closes or a join fails with error data. Back presses go first to
 * the user list, then to the private chat child, then to the base class.
 */
package com.apps.sdk.ui.brick.communicationsflat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventExitConversation;
import com.apps.sdk.events.BusEventUpdateActionBarTitle;
import com.apps.sdk.manager.NetworkManager;
import com.apps.sdk.manager.UserManager;
import com.apps.sdk.ui.communications.ActiveChatRoomFragment;
import com.apps.sdk.ui.communications.ActivePrivateChatFragment;
import com.apps.sdk.ui.communications.CommunicationsChat;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.fragment.child.ChatRoomUserListFragment;
import com.apps.sdk.ui.widget.util.ViewTranslateFactory;
import com.apps.sdk.ui.widget.util.ViewTranslateHelper;

import java.util.Map;

import tn.network.core.models.data.profile.Profile;
import tn.network.core.models.rpc.CloseRoomMessage;
import tn.network.core.rpc.RPCResult;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.rpc.chatrooms.JoinRoomAction;

public class ChatContentFragment extends BaseContentFragment {
    /**
     * Argument key for a parcelable CommunicationsChat. When present, it wins over
     * EXTRAS_KEY_CHAT_USER_ID.
     */
    public static final String ARG_KEY_SHOW_CHAT = "show_chat";
    public static final String EXTRAS_KEY_CHAT_USER_ID = "show_chat_with_user";
    /**
     * Saved-state key for selectedChat. It is restored in tryRestoreState.
     */
    public static final String STATE_KEY_LAST_SELECTED_CHAT = "last_opened_chat";
    protected Toolbar toolbar;
    protected UserManager userManager;
    private NetworkManager networkManager;
    protected FragmentManager childFragmentManager;
    /**
     * May be null when neither argument key nor saved state supplied a chat. Most methods check
     * for null before using it.
     */
    protected CommunicationsChat selectedChat;
    private ViewTranslateHelper translator;

    @Override
    protected int getLayoutId() {
        return getApplication().getUiConstructor().getPrivateChatLayoutId();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The managers are set before tryRestoreState and initUI because initUI uses
        // childFragmentManager and userManager.
        setHasOptionsMenu(true);
        super.onActivityCreated(savedInstanceState);
        childFragmentManager = getChildFragmentManager();
        networkManager = getApplication().getNetworkManager();
        userManager = getApplication().getUserManager();
        tryRestoreState(savedInstanceState);
        initUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the toolbar with the view makes onServerAction skip title updates once the view
        // is gone.
        toolbar = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // For example, arguments holding only "show_chat_with_user" = "42" produce a PRIVATE chat
        // with id "42". With neither key present, selectedChat stays null unless saved state
        // restores one.
        if (getArguments() != null) {
            if(getArguments().containsKey(ARG_KEY_SHOW_CHAT)){
                this.selectedChat = (CommunicationsChat) getArguments().getParcelable(ARG_KEY_SHOW_CHAT);
            }else{
                if(getArguments().containsKey(EXTRAS_KEY_CHAT_USER_ID)) {
                    String chatUserId = getArguments().getString(EXTRAS_KEY_CHAT_USER_ID);
                    this.selectedChat = new CommunicationsChat();
                    this.selectedChat.setType(CommunicationsChat.ChatType.PRIVATE);
                    this.selectedChat.setChatId(chatUserId);
                }
            }
        }
    }

    protected void initUI() {
        if (selectedChat == null) {
            // Without a chat, the child back stack is popped and all setup below is skipped, so
            // translator and toolbar stay null.
            childFragmentManager.popBackStack();
            return;
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        initViewTranslationHelper();
        initToolbar();
        // Any type other than PRIVATE is treated as a room, and its chat id is used as the room
        // id.
        if (selectedChat.getType().equals(CommunicationsChat.ChatType.PRIVATE)) {
            showPrivateChat(selectedChat);
        } else {
            showChatRoom(selectedChat.getChatId());
        }
        refreshActionBarTitle();
        FrameLayout activeChatContainer = (FrameLayout) getView().findViewById(R.id.active_chat_container);
        activeChatContainer.setBackground(getApplication().getResources().getDrawable(R.drawable.bg_chat_content_bdu));
    }

    protected void initToolbar() {
        toolbar = (Toolbar) getView().findViewById(R.id.chat_toolbar);
        // With a custom toolbar, the back icon and title are set. Otherwise the toolbar view is
        // hidden and the activity's bar is used.
        if (hasCustomToolbar()) {
            toolbar.setNavigationIcon(R.drawable.ic_button_back_normal);
            updateToolBarTitle();
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    private void initViewTranslationHelper() {
        View userListContainer = getView().findViewById(R.id.user_list_container);
        // The user list container slides in from the right. Its visibility is tracked by the
        // translator.
        translator = ViewTranslateFactory.createViewTranslateHelper(ViewTranslateFactory.Direction.RIGHT, userListContainer, true);
    }

    protected boolean isUserListVisible() {
        // Null-safe, so onBackPressed can call it even when initUI stopped early. hideUserList and
        // showUserList need the translator that initUI creates.
        return translator != null && translator.isViewVisible();
    }

    protected void hideUserList() {
        translator.hideView();
    }

    protected void showUserList() {
        translator.showView();
    }

    protected void showPrivateChat(CommunicationsChat chat) {
        // Nothing is placed unless the activity is resumed and this fragment is added. The chat
        // then stays empty until this is called again.
        if (!mainActivity.isActivityResumed() || !isAdded()) {
            return;
        }
        Fragment chatFragment = null;
        Profile user = userManager.findUserById(chat.getChatId());
        // For an unknown user, a new profile with the chat id is created and marked not inited, so
        // the chat can still be opened for a user the user manager does not hold.
        if (user == null) {
            user = getApplication().getUserManager().createNewProfile();
            user.setId(chat.getChatId());
            user.setInited(false);
        }
        chatFragment = getApplication().getFragmentMediator().createActiveChatFragment(user);
        // The tag is the simple class name, which onBackPressed uses to find this child again.
        placeActiveChatFragment(chatFragment, ActivePrivateChatFragment.class.getSimpleName());
    }

    protected void showChatRoom(String roomId) {
        if (!isAdded() || !mainActivity.isActivityResumed()) {
            return;
        }
        String tag = ActiveChatRoomFragment.class.getCanonicalName();
        // An existing room fragment with this tag is reused, so roomId only matters when a new
        // fragment is created.
        ActiveChatRoomFragment activeChatRoomFragment = (ActiveChatRoomFragment) childFragmentManager.findFragmentByTag(tag);
        if (activeChatRoomFragment == null) {
            activeChatRoomFragment = getFragmentMediator().createChatRoomFragment(roomId);
        }
        placeActiveChatFragment(activeChatRoomFragment, tag);
    }

    protected void placeActiveChatFragment(Fragment activeChatFragment, String tag) {
        // replace removes whatever chat fragment was in the container before adding the new one.
        getChildFragmentManager().beginTransaction().replace(R.id.active_chat_container, activeChatFragment, tag).commit();
    }

    @Override
    public boolean hasCustomToolbar() {
        return isStandaloneFragment();
    }

    @Override
    public Toolbar getCustomToolbar() {
        return isStandaloneFragment() ? toolbar : null;
    }

    protected void tryRestoreState(Bundle savedInstanceState) {
        // Runs after onAttach, so a saved chat replaces the one taken from the arguments.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(STATE_KEY_LAST_SELECTED_CHAT)) {
            selectedChat = savedInstanceState.getParcelable(STATE_KEY_LAST_SELECTED_CHAT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The chat is written even when null. tryRestoreState then restores null because the key
        // is present.
        outState.putParcelable(STATE_KEY_LAST_SELECTED_CHAT, selectedChat);
        super.onSaveInstanceState(outState);
    }

    protected void refreshActionBarTitle() {
        getEventBus().post(new BusEventUpdateActionBarTitle());
    }

    private void closeChat() {
        getActivity().onBackPressed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hideKeyboard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quits chat rooms only when a room chat was selected.
        if (selectedChat != null && selectedChat.getType().equals(CommunicationsChat.ChatType.ROOM)) {
            getApplication().getChatManager().quitFromChatRooms();
        }
    }

    private void hideKeyboard() {
        getFragmentMediator().hideKeyboard();
    }

    @Override
    protected void createOptionsMenu(Menu menu, MenuInflater inflater) {
        super.createOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_active_chat, menu);
        // The user list action is shown only for room chats. A null chat hides it.
        boolean visible = (selectedChat != null) && selectedChat.getType().equals(CommunicationsChat.ChatType.ROOM);
        menu.findItem(R.id.action_show_user_list).setVisible(visible);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here return true. Others are passed to the base class, whose result is
        // returned.
        boolean isSelected = true;
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (item.getItemId() == R.id.action_show_user_list) {
            if (isUserListVisible()) {
                hideUserList();
            } else {
                showUserList();
                // The keyboard is hidden only when the list opens, not when it closes.
                getFragmentMediator().hideKeyboard();
            }
        } else {
            isSelected = super.onOptionsItemSelected(item);
        }
        return isSelected;
    }

    @Override
    protected void initRightMenu() {
        super.initRightMenu();
        // The user list fragment is only set up for non-private chats. A null chat skips it.
        if (selectedChat != null && !selectedChat.getType().equals(CommunicationsChat.ChatType.PRIVATE)) {
            initUsersChatListFragment();
        }
    }

    private void initUsersChatListFragment() {
        String tag = ChatRoomUserListFragment.class.getName();
        Fragment usersFragment = getChildFragmentManager().findFragmentByTag(tag);
        // An existing user list fragment is reused. A new one is created only when none carries
        // the tag.
        if (usersFragment == null) {
            usersFragment = getFragmentMediator().createChatRoomUserListFragment();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.user_list_container, usersFragment, tag).commit();
    }

    private void onRPCAction(JoinRoomAction action) {
        // The chat closes only when the join failed, the result status is ERROR and the result
        // data is non-null. Other failures leave it open.
        if (!action.isSuccess()) {
            if (action.getResponse().getResult().getStatus() == RPCResult.Status.ERROR) {
                if ((Map) action.getResponse().getResult().getData() != null) {
                    closeChat();
                }
            }
        }
    }

    private void onRPCAction(CloseRoomMessage action) {
        closeChat();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so room messages and RPC actions only reach
        // this fragment while it is started.
        networkManager.registerRoomMessage(this);
        networkManager.registerRPCActions(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        networkManager.unregisterRoomMessages(this);
        networkManager.unregisterRPCActions(this);
    }

    @Override
    public String getTitle() {
        String title = null;
        // A private chat uses the user's login when the user is known, and a room uses a fixed
        // label. An empty or missing title falls back to the communications label. For example, a
        // private chat whose user is not yet loaded gets that fallback.
        switch (selectedChat.getType()) {
            case PRIVATE:
                Profile user = getApplication().getUserManager().findUserById(selectedChat.getChatId());
                if (user != null) {
                    title = createChatTitle(user);
                }
                break;
            case ROOM:
                title = getApplication().getString(R.string.side_navigation_chat_room);
                break;
        }
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.side_navigation_communications);
        }
        return title;
    }

    private String createChatTitle(Profile user) {
        return user != null ? user.getLogin() : null;
    }

    public void onServerAction(ProfileAction action) {
        // Reacts only to profile actions for this chat's user, and only while the toolbar exists.
        // The title is then recomputed and the activity menu is rebuilt.
        if (selectedChat != null && selectedChat.getChatId().equals(action.getUserId())) {
            if (toolbar != null) {
                updateToolBarTitle();
                refreshActionBarTitle();
                getActivity().supportInvalidateOptionsMenu();
            }
        }
    }

    protected void updateToolBarTitle() {
        toolbar.setTitle(getTitle());
    }

    public void onEvent(BusEventExitConversation event) {
        closeChat();
    }

    @Override
    public boolean onBackPressed() {
        // An open user list is closed first and the event is consumed.
        if (isUserListVisible()) {
            hideUserList();
            return true;
        }

        // give priority to private chat fragment in back handling
        ActivePrivateChatFragment activePrivateChatFragment = ((ActivePrivateChatFragment) childFragmentManager.findFragmentByTag(ActivePrivateChatFragment.class.getSimpleName()));
        // The private chat child handles back only when it is found by its tag, is visible and
        // returns true. Otherwise the base class decides.
        if (activePrivateChatFragment != null && activePrivateChatFragment.isVisible() && (activePrivateChatFragment.onBackPressed()))
            return true;

        return super.onBackPressed();
    }

    @Override
    public String getLeftMenuItemId() {
        if (selectedChat == null) {
            return super.getLeftMenuItemId();
        }

        // Any non-private chat maps to the room menu item, and a null chat uses the base class's
        // id.
        if (selectedChat.getType() == CommunicationsChat.ChatType.PRIVATE) {
            return "COMMUNICATIONS_PRIVATE_CHATS_ONLY";
        } else {
            return "COMMUNICATIONS_ROOM";
        }
    }

    public CommunicationsChat getSelectedChat() {
        return selectedChat;
    }

    @Override
    public boolean hasRightDrawerMenu() {
        return true;
    }
}
