package com.apps.sdk.module.firstscreenaction.fragment;

import android.support.v4.app.Fragment;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.SearchFragmentMain;

import java.util.Map;

/**
 * Home page of the geo app: search, like-or-not, chats and the menu page ("tabSearch", "tabLoN",
 * "tabChats", "tabOther") as icon tabs.
 */
public class HomepageFragmentGeo extends HomepageFragmentBDU {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage_geo;
    }

    @Override
    protected int getNavigationStringArray() {
        return R.array.navigation_tab_items_geo;
    }

    /**
     * There is no "tabActivities" here, so the activities counter of HomepageFragmentBDU finds no
     * tab and is skipped.
     */
    @Override
    protected void fillTitlesMap(Map<String, Integer> titlesMap) {
        titlesMap.put("tabSearch", R.string.browse);
        titlesMap.put("tabLoN", R.string.side_navigation_like_or_not);
        titlesMap.put("tabChats", R.string.side_navigation_messages);
        titlesMap.put("tabOther", R.string.more);
    }

    /**
     * Shows the search tab with its search parameters opened.
     */
    public void showSearchWithOpenedSearchParams() {
        showPage("tabSearch");
        // If the search page has not been instantiated yet, this is null and the parameters are
        // not opened.
        Fragment fragment = getCurrentViewPagerFragment();
        if (fragment instanceof SearchFragmentMain) {
            ((SearchFragmentMain) fragment).setOpenSearchParams(true);
        }
    }
}
