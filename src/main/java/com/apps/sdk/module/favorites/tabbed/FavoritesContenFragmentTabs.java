/*
 * A favourites list shown under two tabs, All and Online. The tab listener stores the selected
 * position in selectedTabId and refreshes the list. For All the base refresh is used; for Online
 * the adapter gets only the profiles whose status is online. The tab row is hidden while there are
 * no favourites, and the selected tab is saved with the instance state and selected again after
 * recreation.
 */
package com.apps.sdk.module.favorites.tabbed;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.FavoritesContentFragment;
import com.apps.sdk.ui.widget.SimpleOnTabSelectedListener;

import java.util.ArrayList;

import tn.network.core.models.data.profile.Profile;

public class FavoritesContenFragmentTabs extends FavoritesContentFragment {

    /**
     * Bundle key for the selected tab index.
     */
    private final String CURRENT_TAB_ID = "current_tab_id";

    /**
     * These indices match the order in which initTabs adds the tabs; selectedTabId starts at 0, so
     * All is the default.
     */
    private final int ALL_FILTER_TAB_INDEX = 0;
    private final int ONLINE_FILTER_TAB_INDEX = 1;

    private int selectedTabId;
    private TabLayout tabs;

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new SimpleOnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            selectedTabId = tab.getPosition();
            refreshAdapterData();
        }
    };

    public FavoritesContenFragmentTabs() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites_tabs, container, false);
    }

    @Override
    protected void initUI() {
        // Tabs are built before the base init, so tabs already exist if that init triggers a
        // refresh.
        initTabs();
        super.initUI();
    }


    private void initTabs(){
        tabs = (TabLayout) getView().findViewById(R.id.favorites_filter_indicator);

        // Passing true selects All as it is added; the listener is attached only afterwards, so
        // this first selection does not trigger a refresh.
        tabs.addTab(createTab(getString(R.string.all).toUpperCase()), true);
        tabs.addTab(createTab(getString(R.string.search_online).toUpperCase()));

        tabs.setOnTabSelectedListener(onTabSelectedListener);
    }

    private TabLayout.Tab createTab(String tabName){
        TabLayout.Tab tab = tabs.newTab();
        tab.setText(tabName);
        return tab;
    }

    @Override
    protected void refreshAdapterData() {
        refreshEmptyViewVisibility();

        // Empty-view visibility is updated first, so it stays current even when there is no
        // adapter yet.
        if (adapter == null)
            return;

        switch (selectedTabId) {
            case ALL_FILTER_TAB_INDEX:
                // The All tab hands off completely to the base refresh and returns, skipping the
                // notify below.
                super.refreshAdapterData();
                return;
            case ONLINE_FILTER_TAB_INDEX:
                // The filtered list is a new list, so items itself is left unchanged.
                adapter.setData(getOnlineUsers(items));
                break;
        }

        // Any other index changes no data but still notifies; the notify is skipped while the
        // fragment is detached.
        if (isAdded())
            adapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list of online profiles in their original order, e.g. five favourites with two
     * online gives a two-element list; null input gives an empty list.
     */
    private ArrayList<Profile> getOnlineUsers(ArrayList<Profile> profiles) {
        ArrayList<Profile> onlineUsers = new ArrayList<>();

        if (profiles == null)
            return onlineUsers;

        for (Profile profile : profiles) {
            if (profile.getStatus().isOnline())
                onlineUsers.add(profile);
        }

        return onlineUsers;
    }

    @Override
    protected void refreshEmptyViewVisibility() {
        super.refreshEmptyViewVisibility();

        if (tabs == null)
            return;

        // Visibility depends on the full list, not the filtered one, so the tabs stay visible on
        // Online even if nobody is online.
        boolean isEmpty = items == null || items.size() == 0;
        tabs.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void restoreState(Bundle savedInstanceState) {
        // Selecting the saved tab goes through the listener, which updates selectedTabId and
        // refreshes the list.
        if (savedInstanceState != null && savedInstanceState.containsKey(CURRENT_TAB_ID)) {
            int currentTabIdx = savedInstanceState.getInt(CURRENT_TAB_ID);
            TabLayout.Tab tab = tabs.getTabAt(currentTabIdx);
            tab.select();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing tabs makes onSaveInstanceState and refreshEmptyViewVisibility skip tab work
        // once the view is gone.
        tabs = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The index is stored only while the view exists; without the key, restoreState leaves the
        // default All tab selected.
        if (tabs != null)
            outState.putInt(CURRENT_TAB_ID, selectedTabId);
        super.onSaveInstanceState(outState);
    }
}
