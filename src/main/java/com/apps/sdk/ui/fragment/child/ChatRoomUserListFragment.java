package com.apps.sdk.ui.fragment.child;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.interfaces.ILoadMoreListener;
import com.apps.sdk.manager.ChatManager;
import com.apps.sdk.ui.adapter.rv.UserChatListAdapter;
import com.apps.sdk.ui.brick.communicationsflat.ChatContentFragment;
import com.apps.sdk.ui.communications.CommunicationsChat;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.util.AdvancedObserverableList;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.models.rpc.BaseRoomMessage;
import tn.network.core.models.rpc.ChatRoomMessage;
import tn.network.core.models.rpc.UserJoinedRoomMessage;
import tn.network.core.models.rpc.UserLeftRoomMessage;
import tn.phoenix.api.actions.rpc.chatrooms.RoomHistoryAction;
import tn.phoenix.api.actions.rpc.chatrooms.RoomVCardRequestAction;

/**
 * Users of the open chat room, shown beside the room conversation. The room's users are the ones
 * seen in it: the authors of its history and of new messages and the users who join; users who
 * leave are dropped. Their profiles are asked for in batches as the list scrolls, and the list
 * can be filtered by gender with the filter tabs.
 */
public class ChatRoomUserListFragment extends BaseFragment implements ILoadMoreListener {

    protected String roomId;
    protected UserChatListAdapter adapter;
    protected TabLayout tabLayout;
    /**
     * Null shows both genders.
     */
    protected Gender currentFilter;
    /**
     * Profiles of the room's users that are loaded, in the order the users were seen.
     */
    protected AdvancedObserverableList<Profile> loadedUserList = new AdvancedObserverableList<>();

    /**
     * Ids of every user seen in the room, in the order they were seen.
     */
    private final List<String> roomUserIds = new ArrayList<>();
    /**
     * Ids asked for and not answered yet, so a scroll does not ask for them twice.
     */
    private final List<String> requestedIds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected int getLayoutId() {
        return R.layout.fragment_communication_users_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the parent holds no chat, roomId keeps its old value, which is null on the first run.
        roomId = findRoomId();
        // The adapter is built on loadedUserList; code that changes the list calls refresh
        // afterwards.
        adapter = getApplication().getAdapterMediator().createChatUserListAdapter(loadedUserList);
        adapter.setHideUserLocation(!isUserLocationVisible());
        adapter.setLoadMoreListener(this);
        initTabs();
        initUserList();
        // With no tab chosen yet, currentFilter is null and every loaded user is shown.
        refresh();
    }

    /**
     * The list lives inside the room's conversation screen, which holds the open chat.
     */
    private String findRoomId() {
        Fragment parent = getParentFragment();
        if (parent instanceof ChatContentFragment) {
            CommunicationsChat chat = ((ChatContentFragment) parent).getSelectedChat();
            if (chat != null) {
                return chat.getChatId();
            }
        }
        // With a null roomId, no history reply matches and isThisRoom accepts only messages that
        // name no room.
        return roomId;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both registrations are undone in onStop; add or remove them in pairs.
        getApplication().getNetworkManager().registerRPCActions(this);
        getApplication().getNetworkManager().registerRoomMessage(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getNetworkManager().unregisterRPCActions(this);
        getApplication().getNetworkManager().unregisterRoomMessages(this);
    }

    protected void initUserList() {
        RecyclerView listView = (RecyclerView) getView().findViewById(android.R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);
    }

    protected void initTabs() {
        tabLayout = (TabLayout) getView().findViewById(R.id.filter_tab_layout);
        // Layouts without filter tabs keep currentFilter null, so the list is never filtered.
        if (tabLayout == null) {
            return;
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows everybody, tab 1 women and tab 2 men.
                switch (tab.getPosition()) {
                    case 1:
                        currentFilter = Gender.FEMALE;
                        break;
                    case 2:
                        currentFilter = Gender.MALE;
                        break;
                    default:
                        currentFilter = null;
                        break;
                }
                // Filters only the users already loaded; no new request is sent.
                refresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Shows the loaded users that match the current filter.
     */
    protected void refresh() {
        if (adapter != null) {
            adapter.filter(currentFilter);
        }
    }

    protected boolean isUserLocationVisible() {
        return true;
    }

    @Override
    public void loadMore() {
        loadMoreUsers();
    }

    /**
     * Takes the profiles already known to the app and asks the server for the next batch of the
     * others.
     */
    protected void loadMoreUsers() {
        // Users are taken in the order they were seen. Profiles the app already holds are added at
        // once and do not count toward the batch. With 30 unknown ids and a batch size of 10, the
        // first 10 are requested and the next 10 wait for the next loadMore.
        List<String> idsToLoad = new ArrayList<>();
        for (String userId : roomUserIds) {
            // Skips users already shown and users whose request is still open.
            if (isLoaded(userId) || requestedIds.contains(userId)) {
                continue;
            }
            Profile known = getApplication().getUserManager().findUserById(userId);
            if (known != null && known.isInited()) {
                loadedUserList.add(known);
            } else if (idsToLoad.size() < ChatManager.USER_INFO_BATCH_SIZE) {
                idsToLoad.add(userId);
            }
        }
        if (!idsToLoad.isEmpty()) {
            // Marked before the request, so a scroll while waiting does not ask for the same ids
            // again.
            requestedIds.addAll(idsToLoad);
            getApplication().getChatManager().requestChatVCards(idsToLoad);
        }
        refresh();
    }

    /**
     * Linear scan of the loaded list; loadMoreUsers calls it once per room user.
     */
    private boolean isLoaded(String userId) {
        for (Profile profile : loadedUserList) {
            if (userId.equals(profile.getId())) {
                return true;
            }
        }
        return false;
    }

    private void addRoomUser(String userId) {
        // Null ids, repeats and the current user are never added.
        if (userId == null || roomUserIds.contains(userId)
                || getApplication().getUserManager().isCurrentUserId(userId)) {
            return;
        }
        roomUserIds.add(userId);
        // Before the adapter exists the id is only stored; it loads on the next loadMoreUsers
        // call.
        if (isAdded() && adapter != null) {
            loadMoreUsers();
        }
    }

    private void removeRoomUser(String userId) {
        if (userId == null) {
            return;
        }
        roomUserIds.remove(userId);
        // Also cleared from the open requests, so the user can be requested again after rejoining.
        requestedIds.remove(userId);
        // Iterates over a copy because profiles are removed from loadedUserList inside the loop.
        for (Profile profile : new ArrayList<>(loadedUserList)) {
            if (userId.equals(profile.getId())) {
                loadedUserList.remove(profile);
            }
        }
        refresh();
    }

    @SuppressWarnings("unused")
    private void onRPCAction(RoomHistoryAction action) {
        // History from other rooms is ignored.
        if (action.isSuccess() && action.getRoomId().equals(roomId)) {
            List<ChatRoomMessage> messages = action.getResponse().getResult().getData();
            if (messages != null) {
                for (ChatRoomMessage message : messages) {
                    addRoomUser(message.getUserId());
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private void onRPCAction(ChatRoomMessage message) {
        if (isThisRoom(message)) {
            addRoomUser(message.getUserId());
        }
    }

    @SuppressWarnings("unused")
    private void onRPCAction(UserJoinedRoomMessage message) {
        if (isThisRoom(message)) {
            addRoomUser(message.getUserId());
        }
    }

    @SuppressWarnings("unused")
    private void onRPCAction(UserLeftRoomMessage message) {
        if (isThisRoom(message)) {
            removeRoomUser(message.getUserId());
        }
    }

    /**
     * A message that names no room is taken as this room's, the only one the user is in.
     */
    private boolean isThisRoom(BaseRoomMessage message) {
        return message.getRid() == null || message.getRid().equals(roomId);
    }

    @SuppressWarnings("unused")
    private void onRPCAction(RoomVCardRequestAction action) {
        // Cleared on success and on failure, so ids that got no profile can be requested again on
        // the next load.
        requestedIds.removeAll(action.getRequestedIds());
        if (action.isSuccess() && isAdded()) {
            for (String userId : action.getRequestedIds()) {
                // Users who left while the request was open, and users loaded in the meantime, are
                // skipped.
                if (!roomUserIds.contains(userId) || isLoaded(userId)) {
                    continue;
                }
                Profile profile = action.getResponse().getResult().getData().get(userId);
                // A user missing from the reply falls back to the profile the app holds. Only
                // initialised profiles are added; others are requested again on the next load.
                if (profile == null) {
                    profile = getApplication().getUserManager().findUserById(userId);
                }
                if (profile != null && profile.isInited()) {
                    loadedUserList.add(profile);
                }
            }
            refresh();
        }
    }
}
