/*
 * Places the communications lists in a left container and a single open chat in a chat container,
 * both as child fragments. On first creation it reads the arguments to pick the chat to open and
 * opens it. If the screen is rooms-only and no chat is given, it picks the first room. It then
 * adds or reuses the lists fragment, set up from that chat or from its own flags, or it hides the
 * left container. Chat selections from the lists come back through onChatSelected and are passed
 * to the listener set from outside; this class does not open them itself.
 */
package com.apps.sdk.ui.brick.communicationsflat;

import android.os.Bundle;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.ui.communications.CommunicationsChat;
import com.apps.sdk.ui.fragment.BaseContentFragment;

import tn.network.core.models.data.chatrooms.RoomInfo;

/**
 * Container fragment for Communications section in Tablet mode.
 * It holds the communications lists fragment and the currently opened chat.
 */

public class CommunicationsFragmentTablet extends BaseContentFragment implements CommunicationListsFragment.IChatListSelectionListener {

    public static final String KEY_CHAT_TO_OPEN = "key_chat_to_open";
    public static final String KEY_IS_SINGLE_LIST = "KEY_IS_SINGLE_LIST";

    private CommunicationsChat currentChat;
    /**
     * Defaults to true when the argument is absent. It is set only when there is no saved state,
     * so after recreation it keeps the field default, false, and currentChat stays null.
     */
    private boolean isSingleCommunicationsList;

    private CommunicationListsFragment.IChatListSelectionListener chatSelectionListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_communications_tablet;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Enables the options menu before the base class finishes its own setup.
        setHasOptionsMenu(true);
        super.onActivityCreated(savedInstanceState);

        Bundle extras = getArguments();

        // on restore the chat is not reopened
        if (savedInstanceState == null) {
            isSingleCommunicationsList = extras.getBoolean(KEY_IS_SINGLE_LIST, true);

            currentChat = extras.getParcelable(KEY_CHAT_TO_OPEN);
            // The rooms list must hold at least one room here, because get(0) throws on an empty
            // list.
            if (currentChat == null && extras.getBoolean(CommunicationListsFragment.KEY_ROOMS_ONLY, false)) {
                RoomInfo room = getApplication().getChatManager().getRoomsList().get(0);
                currentChat = new CommunicationsChat();
                currentChat.setType(CommunicationsChat.ChatType.ROOM);
                currentChat.setChatId(room.getRid());
            }
            // openChat ignores a null chat, so no chat is opened when none was given or derived.
            openChat(currentChat);
        }

        if (isCommunicationsListAllowed()) {
            initCommunicationsList();
        } else {
            hideCommunicationsList();
        }
    }

    /**
     * The list is hidden when the screen talks to one user. It is also hidden when only one room
     * exists and the screen is about rooms, either through the rooms-only flag or because the open
     * chat is a room. For example, a single available room plus a ROOM chat gives false.
     */
    private boolean isCommunicationsListAllowed() {
        boolean isCommunicateWithUser = getArguments().getBoolean("key_communicate_with_user", false);
        boolean showRoomsList = getArguments().getBoolean(CommunicationListsFragment.KEY_ROOMS_ONLY);
        boolean onlyOneRoom = getApplication().getChatManager().isOnlySingleRoomAvailable()
                && (showRoomsList || currentChat != null && currentChat.getType() == CommunicationsChat.ChatType.ROOM);
        return !isCommunicateWithUser && !onlyOneRoom;
    }

    private void hideCommunicationsList() {
        View leftContainer = getView().findViewById(R.id.communications_list_container);
        leftContainer.setVisibility(View.GONE);
    }

    /**
     * In single-list mode, the open chat's type chooses the list; without a chat, the flags are
     * copied from this fragment's own arguments. Otherwise the bundle stays empty, and the lists
     * fragment shows both tabs.
     */
    private void initCommunicationsList() {
        Bundle extras = new Bundle();
        if (isSingleCommunicationsList) {
            if (currentChat != null) {
                switch (currentChat.getType()) {
                    case PRIVATE:
                        extras.putBoolean(CommunicationListsFragment.KEY_PRIVATE_ONLY, true);
                        break;
                    case ROOM:
                        extras.putBoolean(CommunicationListsFragment.KEY_ROOMS_ONLY, true);
                        break;
                }
            } else {
                boolean privateOnly = getArguments().getBoolean(CommunicationListsFragment.KEY_PRIVATE_ONLY, false);
                boolean roomsOnly = getArguments().getBoolean(CommunicationListsFragment.KEY_ROOMS_ONLY, false);
                extras.putBoolean(CommunicationListsFragment.KEY_PRIVATE_ONLY, privateOnly);
                extras.putBoolean(CommunicationListsFragment.KEY_ROOMS_ONLY, roomsOnly);
            }
        }
        // Looking the fragment up by tag reuses one the child manager restored, so recreation does
        // not add a second copy; only a new instance gets the extras.
        CommunicationListsFragment listsFragment = (CommunicationListsFragment) getChildFragmentManager()
                .findFragmentByTag(CommunicationListsFragment.class.getCanonicalName());
        if (listsFragment == null) {
            listsFragment = new CommunicationListsFragment();
            listsFragment.setArguments(extras);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.communications_list_container, listsFragment, CommunicationListsFragment.class.getCanonicalName())
                    .commit();
        }
        // Set on a restored list too, since the listener is not kept across recreation.
        listsFragment.setChatSelectionListener(this);
    }

    /**
     * Each call replaces whatever chat fragment is in the chat container with a new
     * ChatContentFragment for this chat.
     */
    public void openChat(CommunicationsChat chat) {
        if (chat != null) {
            ChatContentFragment chatFragment = new ChatContentFragment();
            Bundle extras = new Bundle();
            extras.putParcelable("show_chat", chat);
            chatFragment.setArguments(extras);
            getChildFragmentManager().beginTransaction().replace(R.id.chat_container, chatFragment).commit();
        }
    }

    public void setChatSelectionListener(CommunicationListsFragment.IChatListSelectionListener chatSelectionListener) {
        this.chatSelectionListener = chatSelectionListener;
    }

    /**
     * The outside listener must be set by the time a selection arrives, since it is called without
     * a null check.
     */
    @Override
    public void onChatSelected(CommunicationsChat chat) {
        // forward the selection from the communications lists
        chatSelectionListener.onChatSelected(chat);
    }
}
