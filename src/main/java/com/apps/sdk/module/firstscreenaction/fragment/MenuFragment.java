package com.apps.sdk.module.firstscreenaction.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventCloseSideMenu;
import com.apps.sdk.events.BusEventCurrentUserInfoReceived;
import com.apps.sdk.manager.PaymentManager;
import com.apps.sdk.model.SlideMenuItem;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.module.firstscreenaction.adapter.HomeMenuAdapter;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.util.AdvancedObservable;
import com.apps.sdk.util.AdvancedObserver;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.MatchesUser;
import tn.network.core.models.data.WhoLikedMeUser;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.payapi.PaymentZoneAction;
import tn.phoenix.api.actions.rpc.chatrooms.RoomsListAction;

public class MenuFragment extends BaseContentFragment {

    public static final int MAX_COUNTER = 99;

    private List<SlideMenuItem> menuItems;
    protected String selectedItemType;
    private List<String> menuItemTypes = new ArrayList<>();
    private HomeMenuAdapter menuItemsAdapter;
    private HomeMenuAdapter.OnItemClickListener menuItemClickListener = new HomeMenuAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            showFragmentByType(menuItemTypes.get(position));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initMenu();
    }

    public void onServerAction(PaymentZoneAction action) {
        updateUpgradeButton();
    }

    protected void updateUpgradeButton() {
        if (null != menuItemsAdapter) {
            menuItemsAdapter.notifyDataSetChanged();
        }
    }

    protected List<String> initMenuItems() {
        menuItemTypes.clear();

        if (getApplication().getChatManager().isChatroomAvailable()) {
            menuItemTypes.add("COMMUNICATIONS_ROOM");
        }

        menuItemTypes.add("PROFILE");
        menuItemTypes.add("MATCHES");
        menuItemTypes.add("FAVORITES");
        menuItemTypes.add("SETTINGS");
        return menuItemTypes;
    }

    public void onServerAction(ProfileAction action) {
        if (action.isSuccess() && action.isOwnProfileRequest()) {
            initMenu();
        }
    }

    public void onRPCAction(RoomsListAction roomsListAction) {
        initMenu();
        if ("COMMUNICATIONS_ROOM".equals(selectedItemType)) {
            getApplication().getDialogHelper().hideProgressDialog("Connection");
            getFragmentMediator().showChatRoom();
        }
    }

    public void onEvent(BusEventCurrentUserInfoReceived event) {
        updateUpgradeButton();
    }

    @Override
    public void onStart() {
        super.onStart();
        getApplication().getNetworkManager().registerRPCActions(this);
        getApplication().getMatchesManager().addObserver(matchesObserver);
        getApplication().getWhoLikedMeManager().addObserver(likeOrNotObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getNetworkManager().unregisterRPCActions(this);
        getApplication().getMatchesManager().deleteObserver(matchesObserver);
        getApplication().getWhoLikedMeManager().deleteObserver(likeOrNotObserver);
    }

    private void refreshCounter(String type) {
        final int idx = menuItemTypes.indexOf(type);
        if (idx >= 0) {
            initItemCounter(menuItems.get(idx));
            menuItemsAdapter.notifyDataSetChanged();
        }
    }

    private AdvancedObserver<List<MatchesUser>> matchesObserver = new AdvancedObserver<List<MatchesUser>>() {
        @Override
        public void update(AdvancedObservable<List<MatchesUser>> observable, List<MatchesUser> data, List<MatchesUser> added, List<MatchesUser> removed) {
            refreshCounter("MATCHES");
        }
    };

    private AdvancedObserver<List<WhoLikedMeUser>> likeOrNotObserver = new AdvancedObserver<List<WhoLikedMeUser>>() {
        @Override
        public void update(AdvancedObservable<List<WhoLikedMeUser>> observable, List<WhoLikedMeUser> data, List<WhoLikedMeUser> added, List<WhoLikedMeUser> removed) {
            refreshCounter("MATCHES");
        }
    };

    private void initMenu() {
        menuItemTypes = initMenuItems();

        menuItems = new ArrayList<>(menuItemTypes.size());

        for (String itemType: menuItemTypes) {
            final SlideMenuItem item = createMenuItem(itemType);
            initItemCounter(item);
            menuItems.add(item);
        }
        menuItemsAdapter = new HomeMenuAdapter(menuItems, getLayoutItemId(), getApplication());
        menuItemsAdapter.setOnItemClickListener(menuItemClickListener);
        RecyclerView itemsList = (RecyclerView) getView().findViewById(R.id.menu_items);
        itemsList.setLayoutManager(new LinearLayoutManager(getContext()));
        itemsList.setAdapter(menuItemsAdapter);
    }

    protected SlideMenuItem createMenuItem(String itemType) {

        final SlideMenuItem item;
        switch (itemType) {
            case "UPGRADE":
                item = createMenuItem(itemType, R.string.banner_homepage_tap_to_start, getUpgradeIconId());
                break;
            case "COMMUNICATIONS_ROOM":
                item = createMenuItem(itemType, getChatRoomStringId(), getCommunicationRoomIconId());
                item.setTitle(getApplication().getChatManager().getChatroomsMenuTitle());
                break;
            case "PROFILE":
                item = createMenuItem(itemType, R.string.side_navigation_profile, getProfileIconId());
                break;
            case "ACTIVITIES":
                item = createMenuItem(itemType, R.string.side_navigation_activities, 0);
                break;
            case "MATCHES":
                item = createMenuItem(itemType, R.string.side_navigation_matches, getMatchesIconId());
                break;
            case "FAVORITES":
                item = createMenuItem(itemType, R.string.side_navigation_friends, getFavoritesIconId());
                break;
            case "SETTINGS":
                item = createMenuItem(itemType, R.string.side_navigation_settings, getSettingsIconId());
                break;
            default:
                item = null;
        }
        return item;
    }

    protected int getCommunicationRoomIconId() {
        return R.drawable.menu_chat_room_selector;
    }

    protected int getFavoritesIconId() {
        return R.drawable.menu_favorites_selector;
    }

    protected int getSettingsIconId() {
        return R.drawable.menu_settings_selector;
    }

    protected int getMatchesIconId() {
        return R.drawable.menu_matches_selector;
    }

    protected int getProfileIconId() {
        return R.drawable.ic_navigation_profile;
    }

    public int getUpgradeIconId() {
        return R.drawable.ic_menu_upgrade_ufi;
    }

    private void initItemCounter(SlideMenuItem menuItem) {
        final String type = menuItem.getType();
        if (type.equals("MATCHES")) {
            int counter = getApplication().getWhoLikedMeManager().getUnreadWhoLikedMe().size() + getApplication().getMatchesManager().getUnreadMatches().size();
            if (counter > MAX_COUNTER) {
                counter = MAX_COUNTER;
            }
            menuItem.setCounter(counter);
        }
    }

    protected SlideMenuItem createMenuItem(String menuItemType, int titleResId, int iconResId) {
        return new SlideMenuItem(menuItemType, getApplication().getString(titleResId), iconResId);
    }

    public void showFragmentByType(String selectedItemType) {
        this.selectedItemType = selectedItemType;
        switch (selectedItemType) {
            case "SETTINGS":
                getFragmentMediator().showSettings();
                break;
            case "PROFILE":
                getFragmentMediator().showOwnProfile();
                break;
            case "COMMUNICATIONS_ROOM":
                getApplication().getDialogHelper().showProgressDialog("Connection",
                        getApplication().getString(R.string.notification_connecting));
                getApplication().getChatManager().requestRoomsList();
                break;
            case "MATCHES":
                getFragmentMediator().showMatches();
                break;
            case "FAVORITES":
                getFragmentMediator().showFavorites();
                break;
            case "UPGRADE":
                showPaymentPage();
                break;
            case "ACTIVITIES":
                getFragmentMediator().showActivity();
                break;
            default:
                break;
        }
    }

    protected void showPaymentPage() {
        PaymentManager paymentManager = getApplication().getPaymentManager();

        if (paymentManager.isPaymentUrlExist(paymentManager.getSideMenuPaymentZone())) {
            DatingApplication app = getApplication();
            app.getPaymentManager().setCurrentActivePaymentZone(PaymentZone.SIDE_MENU);
            app.getEventBus().post(BusEventCloseSideMenu.getInstance());
            paymentManager.showPaymentPage(paymentManager.getSideMenuPaymentZone());
        }
    }

    protected int getLayoutItemId() {
        return R.layout.side_menu_item;
    }

    protected int getChatRoomStringId() {
        return R.string.side_navigation_chat_room;
    }
}
