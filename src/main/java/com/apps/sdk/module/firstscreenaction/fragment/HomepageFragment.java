/*
 * Default home page: the base pager with a tab strip bound to it, tab keys from
 * navigation_tab_items, and toolbar and tab titles for five keys.
 */
package com.apps.sdk.module.firstscreenaction.fragment;

import android.support.design.widget.TabLayout;

import com.apps.sdk.R;

import java.util.Map;

/**
 * Default home page: the pages with a row of titled tabs above them.
 */
public class HomepageFragment extends HomepageFragmentBase {

    protected TabLayout tabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage;
    }

    @Override
    protected int getNavigationStringArray() {
        return R.array.navigation_tab_items;
    }

    @Override
    protected void setupPager() {
        // The base call creates and sets the adapter first. setupWithViewPager needs it to build
        // one tab per page, named by getPageTitle.
        super.setupPager();
        tabLayout = (TabLayout) getView().findViewById(R.id.navigation_tabs);
        tabLayout.setupWithViewPager(pager);
    }

    @Override
    protected void fillTitlesMap(Map<String, Integer> titlesMap) {
        // A key in the array with no entry here gets an empty tab title and the base toolbar
        // title.
        titlesMap.put("tabSearch", R.string.browse);
        titlesMap.put("tabLoN", R.string.side_navigation_like_or_not);
        titlesMap.put("tabChats", R.string.side_navigation_messages);
        titlesMap.put("tabActivities", R.string.navigation_notification_center);
        titlesMap.put("tabOther", R.string.more);
    }
}
