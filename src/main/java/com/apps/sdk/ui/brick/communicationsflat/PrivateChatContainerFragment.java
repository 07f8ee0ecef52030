/*
 * Shows one private chat under a toolbar that holds a horizontal strip of private chats, reusing
 * the private chat list fragment's items and adapter setup. The profile comes from the arguments
 * or the saved state. initChat swaps in the active chat fragment for it, marks it as current in
 * the toolbar adapter, and adds it to the front of the strip if it is missing. Tapping another
 * chat in the strip finds or builds that chat's profile and switches the open chat the same way.
 * Each switch also writes the chat into the parent fragment's arguments, and refresh removes the
 * current user's own chat before the base refresh runs.
 */
package com.apps.sdk.ui.brick.communicationsflat;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.ui.adapter.rv.swipetodelete.PrivateChatListAdapter;
import com.apps.sdk.ui.adapter.rv.swipetodelete.SwipeToDeleteListAdapter;
import com.apps.sdk.ui.brick.communicationsflat.toolbar.ToolbarChatsListAdapter;
import com.apps.sdk.ui.communications.CommunicationsChat;
import com.apps.sdk.ui.communications.PrivateChatListFragment;

import java.util.Iterator;
import java.util.function.Predicate;

import tn.network.core.models.data.profile.Profile;

public class PrivateChatContainerFragment extends PrivateChatListFragment {
    private Profile currentProfile;
    private Toolbar toolbar;

    /**
     * onViewCreated reads the profile back under the same key and opens its chat.
     */
    public static PrivateChatContainerFragment newInstance(Profile profile) {
        PrivateChatContainerFragment fragment = new PrivateChatContainerFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_profile", profile);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removes every chat whose id equals the current user's id. removeIf is used from API 24 on
     * and an iterator on older versions, with the same result. This must happen before the base
     * refresh.
     */
    @Override
    public void refresh() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            items.removeIf(new Predicate<CommunicationsChat>() {
                @Override
                public boolean test(CommunicationsChat item) {
                    return item.getChatId().equals(getApplication().getUserManager().getCurrentUserId());
                }
            });
        } else {
            Iterator<CommunicationsChat> i = items.iterator();
            while (i.hasNext()) {
                CommunicationsChat chat = i.next();
                if (chat.getChatId().equals(getApplication().getUserManager().getCurrentUserId())) {
                    i.remove();
                }
            }
        }

        super.refresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        toolbar = (Toolbar) view.findViewById(R.id.chat_toolbar_lon);
        // The navigation arrow acts as the back button.
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_chat);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The profile comes from the saved state if present, else from the arguments set by
        // newInstance, and the chat is opened straight away.
        currentProfile = getArguments().getParcelable("key_profile");
        if (savedInstanceState != null && savedInstanceState.getParcelable("key_profile") != null) {
            currentProfile = savedInstanceState.getParcelable("key_profile");
        }
        initChat(currentProfile);
    }

    @Override
    protected void initView() {
        initListView();
    }

    /**
     * The adapter and its listeners are created only once; each call sets the data again and
     * attaches it to the current view with a horizontal layout.
     */
    @Override
    protected void initListView() {
        if (adapter == null) {
            adapter = createAdapter();
            adapter.registerAdapterDataObserver(adapterDataChangeObserver);
            adapter.setLoadMoreListener(loadMoreListener);
            adapter.setItemClickListener(chatItemClickListener);
        }
        adapter.setData(items);
        listView = (RecyclerView) getView().findViewById(R.id.chats_list_view);
        ((DefaultItemAnimator) listView.getItemAnimator()).setSupportsChangeAnimations(false);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        listView.setAdapter(adapter);
    }

    @Override
    protected PrivateChatListAdapter createAdapter() {
        return getApplication().getAdapterMediator().createChatListToolbarAdapter();
    }

    /**
     * The strip stays visible even when it has no items.
     */
    @Override
    protected void refreshEmptyView() {
        listView.setVisibility(View.VISIBLE);
    }

    protected SwipeToDeleteListAdapter.ItemManipulationListener chatItemClickListener = new SwipeToDeleteListAdapter.ItemManipulationListener<CommunicationsChat>() {

        @Override
        public void onItemClicked(CommunicationsChat chat) {
            // Tapping the chat that is already selected does nothing. An unknown user gets a new
            // profile that holds only the chat id and is marked as not initialised.
            if (!chat.equals(adapter.getSelectedItem())) {
                Profile profile = userManager.findUserById(chat.getChatId());
                if (profile == null) {
                    profile = getApplication().getUserManager().createNewProfile();
                    profile.setId(chat.getChatId());
                    profile.setInited(false);
                }
                currentProfile = profile;
                initChat(currentProfile);
                // Redraws the row the adapter reports as selected and the tapped row.
                adapter.notifyItemChanged(adapter.getItems().indexOf(adapter.getSelectedItem()));
                adapter.notifyItemChanged(adapter.getItems().indexOf(chat));
            }
        }

        @Override
        public void onItemDeleted(CommunicationsChat item) {

        }
    };

    /**
     * saveLastSelectedChat reads the currentProfile field, not this parameter, so callers set
     * currentProfile before calling.
     */
    private void initChat(Profile profile) {
        saveLastSelectedChat();

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The replacement goes through this fragment's own fragment manager, not its child
        // manager, tagged so it can be found later.
        transaction.replace(R.id.private_chat_container, getFragmentMediator().createActiveChatFragment(profile), "ActivePrivateChatFragmentLON").commit();
        ((ToolbarChatsListAdapter)adapter).setCurrentChatId(profile.getId());
        CommunicationsChat chat = new CommunicationsChat();
        chat.setChatId(profile.getId());
        chat.setType(CommunicationsChat.ChatType.PRIVATE);
        // The contains check relies on CommunicationsChat equality; a chat that is not in the
        // strip goes in at position 0.
        if (!adapter.getItems().contains(chat)) {
            adapter.addItem(0, chat);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the parent fragment's arguments with a new bundle that holds only the last opened
     * chat, so any earlier arguments there are dropped.
     */
    private void saveLastSelectedChat() {
        Bundle args = new Bundle();
        CommunicationsChat currentChat = new CommunicationsChat();
        currentChat.setChatId(currentProfile.getId());
        currentChat.setType(CommunicationsChat.ChatType.PRIVATE);
        args.putParcelable("last_opened_chat", currentChat);
        getParentFragment().setArguments(args);
    }


    /**
     * Left empty, so the base class's chat listener setup does not run for this fragment.
     */
    @Override
    protected void initChatListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.private_chat_parent_fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saving the profile lets onViewCreated reopen the same chat after recreation.
        outState.putParcelable("key_profile", currentProfile);
        super.onSaveInstanceState(outState);
    }
}
