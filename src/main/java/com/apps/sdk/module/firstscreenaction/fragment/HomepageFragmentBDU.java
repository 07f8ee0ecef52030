/*
 * Gives each pager tab a custom NavigationTab view, with an icon looked up by tab key and the page
 * title as its content description. Counter events, which the base also sends on each resume, set
 * the badge on the chats and activities tabs. The badges are found by key, so the order of the
 * array does not matter.
 */
package com.apps.sdk.module.firstscreenaction.fragment;

import android.support.design.widget.TabLayout;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventRefreshCounters;
import com.apps.sdk.ui.widget.NavigationTab;

import java.util.HashMap;
import java.util.Map;

/**
 * Home page whose tabs are icons (the template's NavigationTab) with the count of unread messages
 * and of unread activities on their tabs.
 */
public class HomepageFragmentBDU extends HomepageFragmentBase {

    protected TabLayout tabLayout;
    /**
     * Icon drawable of each tab key.
     */
    protected Map<String, Integer> iconsMap = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage_bdu;
    }

    @Override
    protected int getNavigationStringArray() {
        return R.array.navigation_tab_items_bdu;
    }

    @Override
    protected void setupPager() {
        super.setupPager();
        // The icon map must be filled before the loop below reads it. Subclasses can override
        // fillIconsMap to change the icons.
        fillIconsMap(iconsMap);
        tabLayout = (TabLayout) getView().findViewById(R.id.navigation_tabs);
        tabLayout.setupWithViewPager(pager);
        // The loop is bounded by both counts in case the tab strip and the key list differ in
        // length.
        for (int i = 0; i < tabLayout.getTabCount() && i < navigationItems.size(); i++) {
            NavigationTab tabView = getApplication().getUiConstructor().createNavigationTab();
            // A key with no icon entry gets no setIcon call.
            Integer icon = iconsMap.get(navigationItems.get(i));
            if (icon != null) {
                tabView.setIcon(icon);
            }
            tabView.setContentDescription(pagerAdapter.getPageTitle(i));
            tabLayout.getTabAt(i).setCustomView(tabView);
        }
    }

    @Override
    protected void fillTitlesMap(Map<String, Integer> titlesMap) {
        titlesMap.put("tabSearch", R.string.browse);
        titlesMap.put("tabLoN", R.string.side_navigation_like_or_not);
        titlesMap.put("tabChats", R.string.side_navigation_messages);
        titlesMap.put("tabActivities", R.string.navigation_notification_center);
        titlesMap.put("tabOther", R.string.more);
    }

    /**
     * Plain platform icons, one per tab key.
     */
    protected void fillIconsMap(Map<String, Integer> iconsMap) {
        iconsMap.put("tabSearch", android.R.drawable.ic_menu_search);
        iconsMap.put("tabLoN", android.R.drawable.btn_star_big_on);
        iconsMap.put("tabChats", android.R.drawable.sym_action_chat);
        iconsMap.put("tabActivities", android.R.drawable.ic_menu_recent_history);
        iconsMap.put("tabOther", android.R.drawable.ic_menu_more);
    }

    @Override
    public void onEventMainThread(BusEventRefreshCounters event) {
        // An event can arrive before setupPager has bound the tabs, or after the fragment has left
        // its activity. Both cases are ignored.
        if (tabLayout == null || !isAdded()) {
            return;
        }
        setTabCounter("tabChats", getApplication().getMailManager().getUnreadCount());
        setTabCounter("tabActivities", getApplication().getNotificationManager().getUnreadActivities().size());
    }

    private void setTabCounter(String tabKey, int count) {
        // indexOf gives -1 for a key missing from this variant's array, so that counter is
        // skipped.
        int index = navigationItems.indexOf(tabKey);
        if (index < 0 || index >= tabLayout.getTabCount()) {
            return;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        // Only tabs given a NavigationTab in setupPager can show a count.
        if (tab != null && tab.getCustomView() instanceof NavigationTab) {
            ((NavigationTab) tab.getCustomView()).setIndicatorCount(count);
        }
    }

    @Override
    public boolean hasCustomToolbar() {
        return false;
    }
}
