/*
 * Shows private chats and chat rooms as two tabs of a ViewPager, or as one list with the tab strip
 * hidden when the arguments ask for private chats only or rooms only. onActivityCreated reads the
 * arguments into a mode, then sets up the toolbar and builds the pager, whose adapter creates the
 * list fragment for each page from that mode. Selections from either list come back through the
 * listener callbacks as a CommunicationsChat. They go to the selection listener if one is set,
 * else to the fragment mediator to open the chat. The mode must be settled before the toolbar and
 * tabs are built, since titles, page count and page contents all depend on it.
 */
package com.apps.sdk.ui.brick.communicationsflat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.ui.communications.ChatRoomListFragment;
import com.apps.sdk.ui.communications.CommunicationsChat;
import com.apps.sdk.ui.communications.PrivateChatListFragment;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.widget.CounterTabLayout;

import tn.network.core.models.data.chatrooms.RoomInfo;

public class CommunicationListsFragment extends BaseContentFragment implements PrivateChatListFragment.CommunicationsChatClickListener,
        ChatRoomListFragment.ChatRoomListFragmentListener {

    /**
     * Page positions, used both as the starting page and by the adapter to choose which list
     * fragment a page gets.
     */
    public static final int TAB_PRIVATE_CHATS = 0;
    public static final int TAB_CHAT_ROOMS = 1;

    /**
     * Applied only in NORMAL mode, after the adapter is set; in the single-list modes the pager
     * has just one page.
     */
    protected int initialTab = TAB_PRIVATE_CHATS;

    /**
     * If both this and the rooms-only flag are true, processExtras picks private chats only.
     */
    public static final String KEY_PRIVATE_ONLY = "key_disable_rooms";
    public static final String KEY_ROOMS_ONLY = "key_rooms_only";
    public static final String KEY_FORCE_KEEP_SELECTION = "key_force_keep_selection";
    public static final String KEY_LAST_SELECTED_CHAT = "key_last_selected_chat";

    /**
     * When true, the private chat list always gets a keep-selection value of false.
     */
    private boolean isForceKeepSelection;

    protected ViewPager pager;
    private CounterTabLayout pageIndicator;

    private Mode mode = Mode.NORMAL;
    /**
     * While null, selections open the chat through the fragment mediator instead.
     */
    private IChatListSelectionListener chatSelectionListener;
    private Toolbar customToolbar;

    @Override
    protected int getLayoutId() {
        return getApplication().getUiConstructor().getCommunicationListsLayoutId();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run first: the toolbar title and the tab set both read the mode it sets.
        processExtras();

        setHasOptionsMenu(true);
        customToolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        // As a standalone screen the fragment shows its own toolbar with a back icon; when
        // embedded, it hides that toolbar and titles the activity's action bar instead.
        if (isStandaloneFragment()) {
            customToolbar.setNavigationIcon(R.drawable.ic_button_back_normal);
            customToolbar.setTitle(getToolbarTitle());
        } else {
            customToolbar.setVisibility(View.GONE);
            mainActivity.setActionBarTitle(getToolbarTitle());
        }
        initTabs();
    }

    /**
     * NORMAL mode falls to the default branch and gets the general communications title.
     */
    private String getToolbarTitle() {
        String title;
        switch (mode) {
            case PRIVATE_CHATS_ONLY:
                title = getString(R.string.chat_action_private_chats);
                break;
            case CHATROOMS_ONLY:
                title = getString(R.string.chat_action_chat_rooms);
                break;
            default:
                title = getString(R.string.side_navigation_communications);
        }
        return title;
    }

    /**
     * With no arguments the mode stays NORMAL and forced keep-selection stays false.
     */
    protected void processExtras() {
        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.getBoolean(KEY_PRIVATE_ONLY, false)) {
                mode = Mode.PRIVATE_CHATS_ONLY;
            } else if (extras.getBoolean(KEY_ROOMS_ONLY, false)) {
                mode = Mode.CHATROOMS_ONLY;
            }
            isForceKeepSelection = extras.getBoolean(KEY_FORCE_KEEP_SELECTION, false);
        }
    }

    /**
     * The length of the title array becomes the page count: two pages in NORMAL mode, one page in
     * either single-list mode.
     */
    private void initTabs() {
        pager = (ViewPager) getView().findViewById(R.id.communication_pager);
        pageIndicator = (CounterTabLayout) getView().findViewById(R.id.indicator);
        View shadow = getView().findViewById(R.id.gradientShadow);
        int[] titleIds = new int[0];
        // Optional tab styling: tab colours, indicator height, a 14sp text size, and a visible
        // shadow whose height is the app bar elevation dimension.
        if (getApplication().getUiConstructor().needCustomizationTabView()) {
            pageIndicator.setTabTextColors(getResources().getColorStateList(R.color.tab_text_bdu));
            pageIndicator.setSelectedTabIndicatorColor(getResources().getColor(R.color.navigation_color_bdu));
            pageIndicator.setSelectedTabIndicatorHeight(getResources()
                    .getDimensionPixelSize(R.dimen.TabIndicator_Height_BDU));
            pageIndicator.setTabTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            shadow.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = shadow.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.AppBar_Elevation_BDU);
            shadow.setLayoutParams(layoutParams);
        }
        // Every mode is handled, so the empty starting array is always replaced.
        switch (mode) {
            case PRIVATE_CHATS_ONLY:
                pageIndicator.setVisibility(View.GONE);
                titleIds = new int[]{R.string.chat_action_private_chats};
                break;
            case CHATROOMS_ONLY:
                pageIndicator.setVisibility(View.GONE);
                titleIds = new int[]{R.string.chat_action_chat_rooms};
                break;
            case NORMAL:
                titleIds = new int[]{R.string.chat_action_private_chats, R.string.chat_action_chat_rooms};
                break;
        }
        ChatListPagerAdapter adapter = new ChatListPagerAdapter(getChildFragmentManager(), titleIds);
        pager.setAdapter(adapter);
        // After setAdapter, which a pager needs before it takes an item.
        if (mode == Mode.NORMAL) {
            pager.setCurrentItem(initialTab);
        }
        // Links the tab strip to the pager only once the adapter and the starting page are in
        // place.
        pageIndicator.setupWithViewPager(pager);
    }

    /**
     * Both callbacks are required by the list listener interfaces and need no action here.
     */
    @Override
    public void onChatListCreated() {
    }

    @Override
    public void onChatRoomsListReceived() {

    }

    @Override
    public void onCommunicationsChatSelected(CommunicationsChat chat) {
        if (chatSelectionListener == null) {
            getFragmentMediator().showChat(chat);
        } else {
            chatSelectionListener.onChatSelected(chat);
        }
    }

    /**
     * A room becomes a ROOM-type chat keyed by the room id, then takes the same route as a private
     * chat.
     */
    @Override
    public void onChatRoomSelected(RoomInfo info) {
        CommunicationsChat chat = new CommunicationsChat();
        chat.setType(CommunicationsChat.ChatType.ROOM);
        chat.setChatId(info.getRid());
        if (chatSelectionListener == null) {
            getFragmentMediator().showChat(chat);
        } else {
            chatSelectionListener.onChatSelected(chat);
        }
    }

    @Override
    public String getLeftMenuItemId() {
        // Id of the left-menu entry to highlight; NORMAL mode maps to an id that no menu entry
        // uses.
        String id = "NOT_PRESENT_IN_MENU"; // item to highlight in the left menu
        switch (mode) {
            case NORMAL:
                id = "NOT_PRESENT_IN_MENU";
                break;
            case CHATROOMS_ONLY:
                id = "COMMUNICATIONS_ROOM";
                break;
            case PRIVATE_CHATS_ONLY:
                id = "COMMUNICATIONS_PRIVATE_CHATS_ONLY";
                break;
        }
        return id;
    }

    @Override
    public boolean hasCustomToolbar() {
        return isStandaloneFragment();
    }

    @Override
    public Toolbar getCustomToolbar() {
        return isStandaloneFragment() ? customToolbar : null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's back navigation arrives as the home item and is turned into an activity
        // back press.
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the destroyed views are not held until the view is created
        // again.
        pager = null;
        customToolbar = null;
    }

    protected Mode getMode() {
        return mode;
    }

    /**
     * Builds the pages. The title array gives both the page count and the page titles. In a
     * single-list mode the position is overridden, so the only page, position 0, still gets the
     * right list. For example, in CHATROOMS_ONLY mode, position 0 becomes TAB_CHAT_ROOMS and
     * returns the rooms list.
     */
    private class ChatListPagerAdapter extends FragmentPagerAdapter {

        private int[] titleArray;

        public ChatListPagerAdapter(FragmentManager fm, int[] titles) {
            super(fm);
            titleArray = titles;
        }

        protected Fragment getFragmentForPosition(int position) {
            if (mode.equals(Mode.CHATROOMS_ONLY)) {
                position = TAB_CHAT_ROOMS;
            } else if (mode.equals(Mode.PRIVATE_CHATS_ONLY)) {
                position = TAB_PRIVATE_CHATS;
            }
            switch (position) {
                case TAB_PRIVATE_CHATS:
                    return getPrivateChatsFragment();
                case TAB_CHAT_ROOMS:
                    return getRoomsListFragment();
            }

            // Reached only for a position outside 0 and 1 in NORMAL mode, which the count of two
            // never asks for.
            return null;
        }

        @NonNull
        private Fragment getRoomsListFragment() {
            // The rooms list comes from the fragment mediator, reports its selections back to this
            // fragment, and has its selection cleared before it is shown.
            ChatRoomListFragment fragment = getApplication().getFragmentMediator().createChatRoomListFragment();
            fragment.setChatRoomListener(CommunicationListsFragment.this);
            fragment.clearSelection();
            return fragment;
        }

        @NonNull
        private Fragment getPrivateChatsFragment() {
            Fragment fragment;
            fragment = new PrivateChatListFragment();
            Bundle bundle = new Bundle();
            // The list keeps its selection only when it is embedded and the selection is not
            // forced off. For example, embedded with the force flag false gives true; standalone
            // always gives false.
            boolean keepSelection = !isStandaloneFragment() && !isForceKeepSelection;
            bundle.putBoolean("key_keep_selection", keepSelection);

            // Passes the last selected chat on so that the private list can scroll to it.
            if(getArguments() != null && getArguments().containsKey(KEY_LAST_SELECTED_CHAT)) {
                bundle.putString("key_scroll_to_chat", getArguments().getString(KEY_LAST_SELECTED_CHAT));
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentForPosition(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A boolean resource decides whether titles are uppercased; each title index matches
            // its page position.
            if (getResources().getBoolean(R.bool.Communications_ChatPager_TabView_UppercaseTitle)) {
                return getString(titleArray[position]).toUpperCase();
            } else {
                return getString(titleArray[position]);
            }
        }


        @Override
        public int getCount() {
            return titleArray.length;
        }
    }

    protected enum Mode {
        NORMAL, PRIVATE_CHATS_ONLY, CHATROOMS_ONLY
    }

    /**
     * The tablet container sets itself here so that selections reach it rather than opening a chat
     * directly.
     */
    public void setChatSelectionListener(IChatListSelectionListener chatSelectionListener) {
        this.chatSelectionListener = chatSelectionListener;
    }

    public interface IChatListSelectionListener {
        void onChatSelected(CommunicationsChat chat);
    }

}
