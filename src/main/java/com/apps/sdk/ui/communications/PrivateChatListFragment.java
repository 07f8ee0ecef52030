/*
 * Keeps the list of private one-to-one conversations shown in a RecyclerView, building it from
 * mails cached in MailManager, then from the local database, then from paged chat-history requests
 * to the server. Each conversation partner's Profile maps to one CommunicationsChat in chatsMap,
 * while items holds the ordered rows the adapter displays. Server responses, mail observer
 * updates, login and user-deleted bus events all change these two collections, then sort items
 * newest first and notify the adapter. Partners whose profile is not yet loaded are gathered in
 * usersToInfoRequest and fetched as vCards, or one profile request at a time when the socket is
 * down. A parent fragment that implements CommunicationsChatClickListener is told when a chat is
 * picked and when the list is first filled.
 */
package com.apps.sdk.ui.communications;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventUserDeleted;
import com.apps.sdk.interfaces.ILoadMoreListener;
import com.apps.sdk.manager.MailManager;
import com.apps.sdk.manager.UserManager;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.network.OperationCallback;
import com.apps.sdk.ui.adapter.rv.swipetodelete.PrivateChatListAdapter;
import com.apps.sdk.ui.adapter.rv.swipetodelete.SwipeToDeleteListAdapter;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.util.AdvancedObservable;
import com.apps.sdk.util.AdvancedObserver;
import com.apps.sdk.util.Debug;
import com.apps.sdk.util.FragmentUiThreadCallback;
import com.apps.sdk.util.WidgetUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tn.network.core.models.data.ChatHistoryActionData;
import tn.network.core.models.data.MailMessagePhoenix;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.chatrooms.MailType;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.ChatHistoryAction;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.rpc.chatrooms.RoomVCardRequestAction;

public class PrivateChatListFragment extends BaseFragment {
    /**
     * Also used as the owner key of every progress show or hide event this fragment posts, so its
     * hides only match its own shows.
     */
    public final String TAG = "CommunicationsPrivateCh";

    /**
     * Threshold for automatic paging: a history page that adds fewer new partners than this
     * triggers another page request.
     */
    public static final int PAGE_USERS_COUNT = 15;
    /**
     * Argument read by createAdapter; when arguments exist but lack this key, Bundle.getBoolean
     * yields false.
     */
    public static final String KEY_KEEP_SELECTION = "key_keep_selection";


    protected MailManager mailManager;
    protected UserManager userManager;

    /**
     * Profile whose chat is put at the top each time initChatList runs, even if no mail with that
     * user exists yet.
     */
    private Profile additionalUser;

    protected ILoadMoreListener loadMoreListener;
    /**
     * One chat per partner profile; lookups depend on Profile equality, so a different Profile
     * object for the same user is a different key.
     */
    private Map<Profile, CommunicationsChat> chatsMap = new HashMap();
    /**
     * Guards loadMailsFromDb and loadNextPage against starting a second load while one is running.
     */
    private boolean loadingInProgress;
    /**
     * Cleared once the server returns an empty or failed history page; after that no more pages
     * are requested.
     */
    private boolean hasMoreMessages = true;
    /**
     * Offset reported by the last history page, used by loadNextPage only when MailManager holds
     * no mails.
     */
    private int lastOffset;

    /**
     * User ids still waiting for profile data; filled while chats are built and sent through
     * requestUserInfo.
     */
    private Set<String> usersToInfoRequest = new HashSet<>();

    protected RecyclerView listView;
    private CommunicationsChatClickListener chatListener;
    protected PrivateChatListAdapter adapter;
    protected List<CommunicationsChat> items;
    private View emptyView;

    public static final String KEY_SCROLL_TO_CHAT = "key_scroll_to_chat";

    public PrivateChatListFragment() {
        // Built here so the listener already exists when initListView hands it to the adapter.
        loadMoreListener = new ILoadMoreListener() {
            @Override
            public void loadMore() {
                loadNextPage();
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fresh row list on every attach; it is handed to the adapter again in initListView.
        items = new ArrayList<>();
        userManager = getApplication().getUserManager();
        mailManager = getApplication().getMailManager();
        initChatListener();
    }

    protected void initChatListener() {
        if (chatListener == null) {
            // Falls back to the parent fragment, which must implement the listener or the cast
            // throws ClassCastException; a listener set earlier through setChatListener is kept.
            chatListener = (CommunicationsChatClickListener) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected int getLayoutId() {
        return getApplication().getUiConstructor().getPrivateChatListLayoutId();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Without a login the list is built later, by the BusEventLogin handler.
        if (getApplication().getNetworkManager().isLoggedIn()) {
            initChatList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getApplication().getNetworkManager().registerRPCActions(this);
        getApplication().getNetworkManager().registerServerActions(this);
        getEventBus().register(this);
        bindObservers();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops rows still waiting for a swipe-delete confirmation before the screen leaves.
        adapter.clearPendingRemoval();
        getApplication().getNetworkManager().unregisterRPCActions(this);
        getApplication().getNetworkManager().unregisterServerActions(this);
        getEventBus().unregister(this);
        unbindObservers();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hides any progress indicator still owned by this fragment so it does not stay on screen
        // after detach.
        getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
    }

    public void setChatListener(CommunicationsChatClickListener chatListener) {
        this.chatListener = chatListener;
    }

    public void onEvent(BusEventLogin event) {
        // Builds the list once the user logs in, since onViewCreated skips it while logged out.
        initChatList();
    }

    /**
     * Arrives after the vCard batch from requestUserInfo; redraws rows with the new profile data
     * and ends the progress started there.
     */
    private void onRPCAction(RoomVCardRequestAction action) {
        if (isAdded()) {
            if (action.isSuccess()) {
                refresh();
                getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
            }
        }
    }

    private void onServerAction(ProfileAction action) {
        if (action.isSuccess()) {
            String userId = action.getUserId();
            // Changes to the current user's own profile do not affect the rows.
            if (!userManager.isCurrentUserId(userId)) {
                refresh();
            }
        }
    }

    public void onServerAction(ChatHistoryAction action) {
        // Sync requests are ignored, so they neither clear loadingInProgress nor touch the list.
        if (action.isSyncRequest()) {
            return;
        }
        loadingInProgress = false;
        getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));

        ServerResponse<ChatHistoryActionData> response = action.getResponse();
        if (response != null && response.getStatus() == ServerResponse.Status.SUCCESS && response.getData() != null
                && response.getData().getMessages() != null && !response.getData().getMessages().isEmpty()) {
            // Saved before any early step so loadNextPage has a fallback offset.
            lastOffset = response.getData().getOffset();
            Map<String, Profile> profilesById = new HashMap();
            boolean allMessagesKnown = false;
            for (MailMessagePhoenix message : response.getData().getMessages()) {
                // Turns true once any message in the page is already in MailManager and stays
                // true, meaning this page reaches mails already seen.
                if (!allMessagesKnown) {
                    allMessagesKnown = mailManager.getItemById(message.getId()) != null;
                }
                // Each sender is taken once per page and only if it has no chat yet.
                if (!profilesById.containsKey(message.getFrom().getId()) && !chatsMap.containsKey(message.getFrom())) {
                    Profile profile = userManager.findUserById(message.getFrom().getId());
                    // Prefers the fully loaded profile held by UserManager; otherwise the sender
                    // object from the message stands in, marked not inited so its data is
                    // requested.
                    if (profile == null || !profile.isInited()) {
                        profile = message.getFrom();
                        profile.setInited(false);
                    }
                    profilesById.put(profile.getId(), profile);
                    usersToInfoRequest.add(profile.getId());
                }
            }

            List<MailMessage> messages = mailManager.convertFromPhoenixMails(response.getData().getMessages());
            mailManager.addItems(messages);
            List<Profile> profilesForList = new ArrayList<>(profilesById.values());

            int countBefore = items.size();

            // A first page (offset 0) removes these partners' existing rows so they can be
            // inserted again at the top.
            if (action.getOffset() == 0) {
                clearExistingChats(profilesForList);
            }

            if (action.getOffset() == 0) {
                // addUserChatsToTop walks the list backwards, so the page keeps its order at the
                // top; a later page is appended at the bottom.
                addUserChatsToTop(profilesForList);
            } else {
                addUserChatsToList(profilesForList);
            }

            hasMoreMessages = messages.size() > 0;

            // Tells the listener once, when the list goes from empty to holding its first
            // partners.
            if (countBefore == 0 && !profilesForList.isEmpty() && chatListener != null) {
                chatListener.onChatListCreated();
            }
            // Profiles already loaded need no request, so they leave the pending set before it is
            // sent.
            for (Profile profile : profilesForList) {
                if (profile.isInited()) {
                    usersToInfoRequest.remove(profile.getId());
                }
            }
            if (!usersToInfoRequest.isEmpty()) {
                requestUserInfo(usersToInfoRequest);
                // Safe to clear right away because requestUserInfo copies the ids into a new list
                // before the batch request.
                usersToInfoRequest.clear();
            }
            Collections.sort(items, new TimeComparator());
            refresh();

            // Keeps paging while the page reached no mail seen before and added few partners; for
            // example, 4 new partners from a page of unseen mails request the next page, while 15
            // or more stop here until the user scrolls.
            if (!allMessagesKnown && hasMoreMessages && profilesForList.size() < PAGE_USERS_COUNT) {
                loadNextPage();
            }
        } else {
            // A failed or empty page still counts as the list being created, ends paging and shows
            // the empty view when there are no rows.
            if (chatListener != null) {
                chatListener.onChatListCreated();
            }
            hasMoreMessages = false;
            refreshEmptyView();
        }
    }


    /**
     * Asks the parent fragment, which must implement PrivateChatHost, to close the conversation
     * that is open.
     */
    private void closeActiveChat() {
        ((PrivateChatHost) getParentFragment()).closePrivateChat();
    }


    protected void initView() {
        initListView();
        emptyView = getView().findViewById(R.id.empty_view);
        getView().findViewById(R.id.start_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentMediator().showSearch();
            }
        });
        // Shown at once so the empty view or list is correct before any data arrives.
        refreshEmptyView();
    }

    protected void initChatList() {
        // Mails already cached in memory are used directly; otherwise the database is read first,
        // which then asks the server.
        if (!mailManager.getItems().isEmpty()) {
            loadMails();
        } else {
            loadMailsFromDb();
        }
        if (additionalUser != null) {
            // toggle true puts this user's chat at the top and creates it when missing.
            updateChat(additionalUser, true);
        }
    }

    private void loadMails() {
        // With incoming mail not allowed the list stays as it is.
        if (!getApplication().getUserManager().isIncomingAllowed()) {
            return;
        }
        for (MailMessage mail : mailManager.getItems()) {
            String userId;
            // The partner is the sender, unless the current user sent the mail, then it is the
            // recipient.
            if (!userManager.isCurrentUserId(mail.getSenderId())) {
                userId = mail.getSenderId();
            } else {
                userId = mail.getRecipientId();
            }
            Profile profile = userManager.findUserById(userId);
            if (profile == null || !profile.isInited()) {
                profile = getApplication().getUserManager().createNewProfile();
                profile.setId(userId);
                profile.setInited(false);
                profile.setBlockedUser(true);
                usersToInfoRequest.add(profile.getId());
            }
            // Adapter not notified per mail; one notifyDataSetChanged follows once all chats are
            // built and sorted.
            updateChat(profile, false, false);
        }

        updateLastMessage();
        Collections.sort(items, new TimeComparator());
        adapter.notifyDataSetChanged();
        // findChatPosition gives 0 for an unknown chat id, so a missing chat scrolls to the top.
        if (getArguments() != null && getArguments().containsKey(KEY_SCROLL_TO_CHAT)) {
            int pos = findChatPosition(getArguments().getString(KEY_SCROLL_TO_CHAT));
            listView.scrollToPosition(pos);
        }
        requestUserInfo(usersToInfoRequest);
    }

    /**
     * Replaces each row's last message with the newest mail MailManager holds for that chat; rows
     * with no mail keep theirs.
     */
    private void updateLastMessage() {
        for (int i = 0; i < items.size(); ++i) {
            CommunicationsChat chat = items.get(i);
            MailMessage mail = mailManager.getLastMessage(chat.getChatId());
            if (mail != null) {
                CommunicationsMessage message = CommunicationsMessage.obtainMailMessage(mail);
                items.get(i).setLastMessage(message);
            }
        }
    }

    protected void loadMailsFromDb() {
        // Does nothing when paging has ended, a load is running or incoming mail is not allowed.
        if (!hasMoreMessages || loadingInProgress || !getApplication().getUserManager().isIncomingAllowed()) {
            return;
        }
        getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));
        loadingInProgress = true;
        // The callback runs on the UI thread through FragmentUiThreadCallback, so it may touch the
        // adapter.
        getApplication().getDatabaseManager().getMessagesDAO().getAllMails(new FragmentUiThreadCallback<List<MailMessage>>(this) {
            @Override
            @UiThread
            public void doInUiThread(@NonNull OperationCallback.ResultEntry<List<MailMessage>> result) {
                if (result.item != null && !result.item.isEmpty()) {
                    mailManager.addItems(result.item);
                    loadMails();
                    // The server's first page is requested whether or not the database had mails;
                    // loadFirstPage does not check loadingInProgress, so it runs though the flag
                    // is still set here.
                    loadFirstPage();
                } else {
                    loadFirstPage();
                }
                loadingInProgress = false;
            }
        });
    }


    /**
     * An empty collection posts no progress event and makes no request.
     */
    protected void requestUserInfo(Collection<String> ids) {
        if (!ids.isEmpty()) {
            getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));
            if (getApplication().getNetworkManager().isSocketConnected()) {
                // Copied into a new list so callers may clear their set right after this returns.
                ArrayList<String> profileList = new ArrayList<>(ids);
                getApplication().getChatManager().requestChatVCardsByBathes(profileList);
            } else {
                for (String id : ids) {
                    // Without a socket each profile is requested on its own.
                    getApplication().getNetworkManager().requestUserInfoWithBehaviourBanner(id, "PrivateChatListFragment.requestUserInfo");
                }
            }
        }
    }


    /**
     * Removes unwanted mails from the given list in place and returns that same list: inbox mails
     * stay, sent mails stay unless they are winks, all other folders go; for example, a sent wink
     * is dropped.
     */
    protected List<MailMessage> filterMailMessages(List<MailMessage> messages) {
        Iterator<MailMessage> it = messages.iterator();
        while (it.hasNext()) {
            MailMessage message = it.next();
            boolean keepMessage = false;
            keepMessage |= message.getFolder().equals(MailMessage.MailFolder.INBOX);
            keepMessage |= message.getFolder().equals(MailMessage.MailFolder.SENT) && !message.getType().equals(MailType.WINK);
            if (!keepMessage) {
                it.remove();
            }
        }
        return messages;
    }

    /**
     * Used to open a chat with a user: the chat is created if needed, moved to the top and the
     * adapter notified.
     */
    public CommunicationsChat communicateWithUser(Profile profile) {
        return updateChat(profile, true);
    }

    protected CommunicationsChat updateChat(Profile profile, boolean togleSelection) {
        return updateChat(profile, togleSelection, true);
    }

    /**
     * With togleSelection an existing chat moves to the top and a new one is inserted at the top;
     * without it an existing chat keeps its place and a new one is appended. notifyAdapter false
     * lets callers batch many updates into one notify.
     */
    protected CommunicationsChat updateChat(Profile profile, boolean togleSelection, boolean notifyAdapter) {
        CommunicationsChat chat;
        if (chatsMap.containsKey(profile)) {
            chat = chatsMap.get(profile);
            if (togleSelection) {
                items.remove(chat);
            }
        } else {
            chat = new CommunicationsChat();
            chat.setChatId(profile.getId());
            chat.setType(CommunicationsChat.ChatType.PRIVATE);
            // A new chat starts with the newest cached mail for that user as its last message.
            chat.setLastMessage(CommunicationsMessage.obtainMailMessage(mailManager.getLastMessage(profile.getId())));
            chatsMap.put(profile, chat);
            if (!togleSelection && !items.contains(chat)) {
                items.add(chat);
            }
        }

        if (togleSelection && !items.contains(chat)) {
            items.add(0, chat);
        }
        if (notifyAdapter) {
            adapter.notifyDataSetChanged();
        }
        return chat;
    }

    protected PrivateChatListAdapter createAdapter() {
        adapter = getApplication().getAdapterMediator().createPrivateChatListAdapter();
        Bundle args = getArguments();
        // No arguments means selection is kept.
        boolean keepSelection = args == null ? true : args.getBoolean(KEY_KEEP_SELECTION);
        adapter.setKeepSelectionAllowed(keepSelection);
        return adapter;
    }

    protected void initListView() {
        // The adapter survives view recreation; its listeners are attached only when it is first
        // created.
        if (adapter == null) {
            adapter = createAdapter();
            adapter.setItemClickListener(chatItemClickListener);
            adapter.registerAdapterDataObserver(adapterDataChangeObserver);
            adapter.setLoadMoreListener(loadMoreListener);
        }
        // Given the row list every time the view is built, so the adapter shows the current rows.
        adapter.setData(items);


        listView = (RecyclerView) getView().findViewById(android.R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.attachToRecyclerView(listView);
    }

    private int findChatPosition(String chatId) {
        for (int i = 0; i < items.size(); ++i) {
            if (chatId.equals(items.get(i).getChatId())) {
                return i;
            }
        }
        // 0 when no chat matches, the same as the first row.
        return 0;
    }

    protected void loadFirstPage() {
        // Always starts from offset 0 and does not check loadingInProgress, unlike loadNextPage.
        if (hasMoreMessages && getApplication().getUserManager().isIncomingAllowed()) {
            getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));
            loadingInProgress = true;
            getApplication().getNetworkManager().requestChatHistory(0, false);
        }
    }

    protected void loadNextPage() {
        if (hasMoreMessages && !loadingInProgress && getApplication().getUserManager().isIncomingAllowed()) {
            getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));
            loadingInProgress = true;
            // The offset is the number of mails MailManager holds, falling back to lastOffset when
            // it holds none; for example, 40 cached mails request history from offset 40.
            getApplication().getNetworkManager().requestChatHistory(mailManager.getItems().size() > 0 ? mailManager.getItems().size() : lastOffset, false);
        }
    }

    public void setChatSelected(CommunicationsChat chat) {
        if (adapter != null) {
            // A null chat clears the selection, as clearSelection does.
            adapter.setSelectedItem(chat);
            refresh();
        }
    }

    public void clearSelection() {
        setChatSelected(null);
    }

    protected void onChatSelected(CommunicationsChat chat) {
        // The listener is told before the row is marked selected.
        if (chatListener != null) {
            chatListener.onCommunicationsChatSelected(chat);
        }
        setChatSelected(chat);
    }

    public void addMessages(List<CommunicationsMessage> messages) {
        for (CommunicationsMessage message : messages) {
            String userId = message.getMessage().getSenderId();
            // Messages with no sender id are skipped.
            if (userId == null) {
                continue;
            }
            if (userManager.isCurrentUserId(userId)) {
                userId = message.getMessage().getRecipientId();
            }
            Profile profile = userManager.findUserById(userId);
            // Unknown users get a bare profile with only the id; known but not loaded ones keep
            // their profile; both are queued for data.
            if (profile == null || !profile.isInited()) {
                if (profile == null) {
                    profile = new Profile();
                    profile.setId(userId);
                    profile.setInited(false);
                }
                usersToInfoRequest.add(userId);
            }
            // Only a partner with no chat yet goes to the top; existing chats keep their row until
            // the caller sorts.
            updateChat(profile, !chatsMap.containsKey(profile), false);
        }
        if (!usersToInfoRequest.isEmpty()) {
            requestUserInfo(usersToInfoRequest);
            usersToInfoRequest.clear();
        }
    }

    public void refresh() {
        // Posted to the UI thread because network callbacks also call this; it does nothing once
        // detached or before the adapter exists.
        if (getActivity() != null && adapter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    protected void bindObservers() {
        // Added in onStart and removed in onStop, so mail updates only change the list while the
        // fragment is started.
        mailManager.addObserver(mailObserver);
    }

    protected void unbindObservers() {
        mailManager.deleteObserver(mailObserver);
    }

    /**
     * Called when MailManager's mail list changes: a null or empty new value only redraws,
     * otherwise the new mails are filtered, turned into chats, sorted and redrawn.
     */
    protected AdvancedObserver<List<MailMessage>> mailObserver = new AdvancedObserver<List<MailMessage>>() {
        @Override
        public void update(AdvancedObservable<List<MailMessage>> observable, List<MailMessage> oldvalue, List<MailMessage> newvalue, List<MailMessage> incremental) {
            if (getActivity() == null) {
                return;
            }
            if (newvalue == null || newvalue.isEmpty()) {
                refresh();
                return;
            }
            Debug.logD(TAG, "incoming mails. count=" + newvalue.size());
            List<CommunicationsMessage> commMessages = CommunicationsMessage.obtainMailMessages(filterMailMessages(newvalue));
            addMessages(commMessages);
            Collections.sort(items, new TimeComparator());
            refresh();
        }
    };

    public CommunicationsChat getChatByPosition(int position) {
        return items.get(position);
    }

    public int getChatsCount() {
        // Counts chats in chatsMap, which is not always the number of rows in items.
        return chatsMap.size();
    }

    private void addUserChatsToTop(List<Profile> profilesForList) {
        // Walks from last to first because each updateChat call inserts at index 0; profiles A, B,
        // C end up as A, B, C at the top.
        for (int i = profilesForList.size() - 1; i >= 0; --i) {
            Profile profile = profilesForList.get(i);
            updateChat(profile, true, false);
        }
    }

    private void addUserChatsToList(List<Profile> profilesForList) {
        for (Profile profile : profilesForList) {
            updateChat(profile, false, false);
        }
    }

    private void clearExistingChats(List<Profile> profilesForList) {
        List<Profile> existingProfiles = new ArrayList<Profile>(profilesForList);
        // Keeps only the profiles that already have a chat, found through Profile equality with
        // chatsMap's keys.
        existingProfiles.retainAll(chatsMap.keySet());
        for (Profile profile : existingProfiles) {
            CommunicationsChat chat = chatsMap.get(profile);
            if (chat != null) {
                items.remove(chat);
            }
        }
    }

    public void setAdditionalUser(Profile profile) {
        additionalUser = profile;
    }

    protected SwipeToDeleteListAdapter.ItemManipulationListener chatItemClickListener = new SwipeToDeleteListAdapter.ItemManipulationListener<CommunicationsChat>() {
        @Override
        public void onItemClicked(CommunicationsChat item) {
            // A click on the chat already selected does nothing.
            if (!item.equals(adapter.getSelectedItem())) {
                onChatSelected(item);
            }
        }

        @Override
        public void onItemDeleted(CommunicationsChat item) {
            // Removes the first map entry whose value is this chat, deletes the conversation, then
            // drops the mail MailManager finds by this recipient id.
            chatsMap.values().remove(item);
            mailManager.deleteConversation(item.getChatId());
            MailMessage mail = mailManager.getItemByRecepientId(item.getChatId());
            if (mail != null) {
                mailManager.removeItem(mail);
            }
            // Closes the open chat only when the deleted chat was selected and no rows are left.
            if (item.equals(adapter.getSelectedItem()) && adapter.getItemCount() == 0) {
                closeActiveChat();
            }
        }
    };

    protected void refreshEmptyView() {
        if (adapter.getItemCount() > 0) {
            // INVISIBLE keeps both views' layout space, so toggling does not move the layout.
            emptyView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Re-checks the empty view after any full change or range removal, including swipe deletes
     * made by the adapter.
     */
    protected RecyclerView.AdapterDataObserver adapterDataChangeObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            refreshEmptyView();
        }
        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            onChanged();
        }
    };


    public void onEvent(BusEventUserDeleted event) {
        int currentItemPos = -1;
        for (int i = 0; i < items.size(); ++i) {
            // Only the first chat whose id matches the deleted user is removed, from both the rows
            // and chatsMap.
            if (items.get(i).getChatId().equals(event.getUserId())) {
                currentItemPos = i;
                break;
            }
        }
        if (currentItemPos >= 0) {
            CommunicationsChat removedChat = items.remove(currentItemPos);
            chatsMap.values().remove(removedChat);
            refresh();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Run here because the view and listView exist by now; getView being null skips it.
        updateContentMargin();
    }

    private void updateContentMargin() {
        if (getView() == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = getContentMarginTop();
        }
    }

    protected int getContentMarginTop() {
        int topMargin = 0;
        // When this resource flag is set the list starts below the status bar plus the action bar;
        // otherwise the margin is 0.
        boolean hasExternalActionBar = getResources().getBoolean(R.bool.Communications_ActiveChat_CustomToolbar);
        if (hasExternalActionBar) {
            topMargin += WidgetUtil.getStatusBarHeight(getApplication());
            topMargin += WidgetUtil.getActionBarHeight(getApplication());
        }
        return topMargin;
    }

    /**
     * Implemented by the parent fragment so the list can close the open conversation.
     */
    public interface PrivateChatHost {
        void closePrivateChat();
    }

    /**
     * onChatListCreated fires when the list is first filled from the server, or when the server
     * returns nothing.
     */
    public interface CommunicationsChatClickListener {
        void onCommunicationsChatSelected(CommunicationsChat chat);

        void onChatListCreated();
    }

    /**
     * Sorts rows newest first by the time of each chat's last mail; chats with no last message, or
     * a last message with no mail, come before the ones that have one, and equal times keep ties
     * at 0; for example, times 200 and 100 sort as 200, 100.
     */
    public class TimeComparator implements Comparator<CommunicationsChat> {

        @Override
        public int compare(CommunicationsChat lhs, CommunicationsChat rhs) {
            if (lhs.getLastMessage() == null && rhs.getLastMessage() != null) {
                return -1;
            } else if (lhs.getLastMessage() != null && rhs.getLastMessage() == null) {
                return 1;
            } else if (lhs.getLastMessage() == null && rhs.getLastMessage() == null) {
                return 0;
            } else if (lhs.getLastMessage().getMessage() == null && rhs.getLastMessage().getMessage() != null) {
                return -1;
            } else if (lhs.getLastMessage().getMessage() != null && rhs.getLastMessage().getMessage() == null) {
                return 1;
            } else if (lhs.getLastMessage().getMessage() == null && rhs.getLastMessage().getMessage() == null) {
                return 0;
            } else if (lhs.getLastMessage().getMessage() == null && rhs.getLastMessage().getMessage() != null) {
                return -1;
            } else if (lhs.getLastMessage().getMessage() != null && rhs.getLastMessage().getMessage() == null) {
                return 1;
            } else if (lhs.getLastMessage().getMessage() == null && rhs.getLastMessage().getMessage() == null) {
                return 0;
            } else if (lhs.getLastMessage().getMessage() != null && rhs.getLastMessage().getMessage() == null) {
                return 1;
            } else if (lhs.getLastMessage().getMessage().getTime() > rhs.getLastMessage().getMessage().getTime()) {
                return -1;
            } else if (lhs.getLastMessage().getMessage().getTime() < rhs.getLastMessage().getMessage().getTime()) {
                return 1;
            }
            return 0;
        }
    }
}
