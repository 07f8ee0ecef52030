/*
 * Hosts one container that holds either the chat lists, one open chat, or, on a tablet in
 * landscape, a combined tablet fragment. It registers itself as the chat selection listener of the
 * lists and the tablet fragment. onChatSelected forwards the chosen chat to the tablet fragment or
 * replaces the container with a ChatContentFragment. currentChat and activeChatIsOpened are the
 * shared state. currentChat survives recreation through saved state or comes once from the
 * "key_chat_to_open" argument. activeChatIsOpened tells onBackPressed whether it can return to the
 * lists. Argument flags ("key_disable_rooms", "key_rooms_only", "KEY_IS_SINGLE_LIST" and
 * KEY_COMMUNICATE_WITH_USER) decide the list contents, the title, back behaviour and the left menu
 * id.
 */
package com.apps.sdk.ui.brick.communicationsflat;

import android.os.Bundle;

import com.apps.sdk.R;
import com.apps.sdk.ui.communications.CommunicationsChat;
import com.apps.sdk.ui.communications.CommunicationsChat.ChatType;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.util.ScreenUtils;

import tn.network.core.models.data.profile.Profile;

public class CommunicationContentFragment extends BaseContentFragment implements CommunicationListsFragment.IChatListSelectionListener {

    /**
     * Argument flag: when true, back never returns to the lists, and the left menu id is
     * private-chats-only.
     */
    public static final String KEY_COMMUNICATE_WITH_USER = "key_communicate_with_user";

    private final String KEY_CURRENT_CHAT = "key_current_chat";
    private final String TAG_COMMUNICATIONS_TABLET = "TAG_COMMUNICATIONS_TABLET";

    private CommunicationsChat currentChat;
    /**
     * Set true only in showCommunicationChat; cleared on each onActivityCreated and when back
     * returns to the lists.
     */
    private boolean activeChatIsOpened;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_communications_content;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored even when null; restoreState reads it back.
        outState.putParcelable(KEY_CURRENT_CHAT, currentChat);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            currentChat = savedInstanceState.getParcelable(KEY_CURRENT_CHAT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset on each activity creation; it becomes true again only if the phone path below
        // calls showCommunicationChat, and on tablet landscape it stays false.
        activeChatIsOpened = false;
        if (currentChat == null) {
            // Read only when nothing was restored, and removed after use, so the argument is
            // applied once; later recreations rely on KEY_CURRENT_CHAT instead.
            if (getArguments().containsKey("key_chat_to_open")) {
                currentChat = getArguments().getParcelable("key_chat_to_open");
                getArguments().remove("key_chat_to_open");
            }
        }
        // Tablet landscape always gets the combined fragment, even when a chat is current; that
        // chat goes into the fragment's arguments instead.
        if (ScreenUtils.isTablet(getContext()) && ScreenUtils.isLandscape(getContext())) {
            placeContentForTabletLandscape();
        } else {
            if (currentChat != null) {
                showCommunicationChat(currentChat);
            } else {
                showCommunicationLists(null);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        getActivity().supportInvalidateOptionsMenu();
        Bundle arguments = getArguments();
        // Lists are shown on back only when the arguments limit them to private chats or to rooms.
        // This is then cancelled if no chat is open, if the screen talks to a single user, or if
        // the chat is a room and only one room exists (&& binds tighter than ||).
        boolean showLists = arguments.getBoolean("key_disable_rooms", false) || arguments.getBoolean("key_rooms_only", false);
        if (!activeChatIsOpened || getArguments().getBoolean(KEY_COMMUNICATE_WITH_USER, false)
                || currentChat.getType() == ChatType.ROOM && getApplication().getChatManager().isOnlySingleRoomAvailable()) {
            showLists = false;
        }
        // A private chat child gets the press first; it is found by the canonical class-name tag
        // that showCommunicationChat uses.
        if (currentChat != null && currentChat.getType() == ChatType.PRIVATE) {
            ChatContentFragment privateChat = (ChatContentFragment)getChildFragmentManager().findFragmentByTag(ChatContentFragment.class.getCanonicalName());
            if(privateChat != null && privateChat.isVisible() && privateChat.onBackPressed()) {
                return true;
            }
        }
        if (showLists) {
            // When chats use their own toolbar, this fragment's toolbar is made current again
            // before the lists return.
            if (getResources().getBoolean(R.bool.Communications_ActiveChat_CustomToolbar)) {
                mainActivity.setCurrentToolbar(this);
            }
            activeChatIsOpened = false;
            // The id is taken before currentChat is cleared, so the lists can mark it as the last
            // selected chat.
            String chatId = currentChat.getChatId();
            currentChat = null;
            showCommunicationLists(chatId);
            return true;
        }
        return super.onBackPressed();
    }

    private void showCommunicationLists(String currentChatId) {
        Bundle arguments = getArguments();
        CommunicationListsFragment fragment = new CommunicationListsFragment();
        Bundle args = new Bundle();
        // The filter flags and the last selected id are passed only in single-list mode; otherwise
        // the list fragment gets empty arguments.
        boolean isSingleList = arguments.getBoolean("KEY_IS_SINGLE_LIST", false);
        if (isSingleList) {
            args.putBoolean("key_disable_rooms", arguments.getBoolean("key_disable_rooms", false));
            args.putBoolean("key_rooms_only", arguments.getBoolean("key_rooms_only", false));
            if (currentChatId != null) {
                args.putString("key_last_selected_chat", currentChatId);
            }
        }
        fragment.setArguments(args);
        fragment.setChatSelectionListener(this);
        // The container is replaced without a tag and without a back-stack entry, so returning
        // from a chat relies on onBackPressed.
        getChildFragmentManager().beginTransaction().replace(R.id.communications_content_container, fragment).commit();
    }

    private void placeContentForTabletLandscape() {
        // A new tablet fragment is built only when none exists under the tag, so one kept across
        // recreation is not replaced.
        CommunicationsFragmentTablet fragment = (CommunicationsFragmentTablet) getChildFragmentManager().findFragmentByTag(TAG_COMMUNICATIONS_TABLET);
        if (fragment == null) {
            CommunicationsFragmentTablet communicationsFragment = new CommunicationsFragmentTablet();
            Bundle arguments = new Bundle();
            Bundle originalArguments = getArguments();
            arguments.putBoolean("KEY_IS_SINGLE_LIST", originalArguments.getBoolean("KEY_IS_SINGLE_LIST", false));
            arguments.putParcelable("key_chat_to_open", currentChat);
            arguments.putBoolean(KEY_COMMUNICATE_WITH_USER, originalArguments.getBoolean(KEY_COMMUNICATE_WITH_USER, false));
            // The filter flags are passed only when no chat is set; with a chat, currentChat alone
            // is handed over.
            if (currentChat == null) {
                arguments.putBoolean("key_disable_rooms", originalArguments.getBoolean("key_disable_rooms", false));
                arguments.putBoolean("key_rooms_only", originalArguments.getBoolean("key_rooms_only", false));
            }
            communicationsFragment.setChatSelectionListener(this);
            communicationsFragment.setArguments(arguments);
            getChildFragmentManager().beginTransaction().replace(R.id.communications_content_container, communicationsFragment, TAG_COMMUNICATIONS_TABLET).commit();
        }
    }

    private void showCommunicationChat(CommunicationsChat chat) {
        activeChatIsOpened = true;
        currentChat = chat;
        // A fresh fragment is created for each chat and receives the chat through the "show_chat"
        // argument.
        ChatContentFragment contentFragment = new ChatContentFragment();
        Bundle chatArguments = new Bundle();
        chatArguments.putParcelable("show_chat", currentChat);
        contentFragment.setArguments(chatArguments);
        getChildFragmentManager().beginTransaction().replace(R.id.communications_content_container, contentFragment, contentFragment.getClass().getCanonicalName()).commit();
    }

    @Override
    public String getTitle() {
        // Kept only for a private chat whose user is not found. No chat gives the private-chats
        // title when rooms are disabled and the rooms title otherwise; a room gives the chat
        // manager's menu title; a known user gives their login.
        String title = getString(R.string.side_navigation_chats);
        if (currentChat == null) {
            title = getArguments().getBoolean("key_disable_rooms", false) ?
                    getString(R.string.chat_action_private_chats) :
                    getString(R.string.chat_action_chat_rooms);
        } else {
            if (currentChat.getType() == ChatType.ROOM) {
                title = getApplication().getChatManager().getChatroomsMenuTitle();
            } else {
                Profile chatUser = getApplication().getUserManager().findUserById(currentChat.getChatId());
                if (chatUser != null) {
                    title = chatUser.getLogin();
                }
            }
        }
        return title;
    }

    @Override
    public void onChatSelected(CommunicationsChat chatItem) {
        currentChat = chatItem;
        // the tablet layout is only placed for tablets in landscape
        if (ScreenUtils.isTablet(getContext()) && ScreenUtils.isLandscape(getContext())) {
            // Relies on placeContentForTabletLandscape having added the fragment under the same
            // tablet-landscape condition.
            CommunicationsFragmentTablet fragment = (CommunicationsFragmentTablet) getChildFragmentManager().findFragmentByTag(TAG_COMMUNICATIONS_TABLET);
            fragment.openChat(currentChat);
        } else {
            showCommunicationChat(currentChat);
        }
    }

    @Override
    public String getLeftMenuItemId() {
        String menuId;
        // Private-only wins over rooms-only when both flags are set; with neither, the base id is
        // used.
        if (getArguments().getBoolean("key_disable_rooms", false) ||
                getArguments().getBoolean(KEY_COMMUNICATE_WITH_USER, false)) {
            menuId = "COMMUNICATIONS_PRIVATE_CHATS_ONLY";
        } else if (getArguments().getBoolean("key_rooms_only", false)) {
            menuId = "COMMUNICATIONS_ROOM";
        } else {
            menuId = super.getLeftMenuItemId();
        }
        return menuId;
    }

    @Override
    protected int getContentMarginTop() {
        // The margin is 0 when chats use a custom toolbar or no margin is wanted; the base margin
        // applies only when neither is true.
        return getResources().getBoolean(R.bool.Communications_ActiveChat_CustomToolbar) ||
                !getResources().getBoolean(R.bool.Communications_ActiveChat_NeedToAddToolbarMargin) ?
               0 : super.getContentMarginTop();
    }
}
