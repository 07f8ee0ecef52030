package com.apps.sdk.module.firstscreenaction.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventRefreshCounters;
import com.apps.sdk.ui.activity.MainActivity;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.widget.SwipeCustomizableViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home page: a pager whose pages are the main screens, one per tab key ("tabSearch", "tabLoN",
 * "tabChats", "tabActivities", "tabOther", "tabFavorites", "tabMatches"). The keys and their order
 * come from the string array of getNavigationStringArray; FragmentMediator switches pages by key
 * (showPage), or passes the key to open in the "last_selected_tab_index" argument.
 */
public abstract class HomepageFragmentBase extends BaseContentFragment {
    /**
     * Despite the name, this holds the tab key string, not an index.
     */
    protected static final String KEY_LAST_SELECTED_TAB = "last_selected_tab_index";

    protected SwipeCustomizableViewPager pager;
    protected NavigationPagerAdapter pagerAdapter;
    /**
     * Tab keys in the order of the pages.
     */
    protected List<String> navigationItems = new ArrayList<>();
    /**
     * Title string id of each tab key.
     */
    protected Map<String, Integer> titlesMap = new HashMap<>();
    /**
     * Key of the tab to show; kept across recreation.
     */
    protected String selectedTab;

    protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Guards against positions outside the keys; the title update below still runs.
            if (position >= 0 && position < navigationItems.size()) {
                selectedTab = navigationItems.get(position);
            }
            onTabSelected(position);
        }
    };

    /**
     * String array resource of the tab keys.
     */
    protected abstract int getNavigationStringArray();

    protected abstract void fillTitlesMap(Map<String, Integer> titlesMap);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied into an ArrayList because Arrays.asList alone gives a fixed-size list.
        navigationItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(getNavigationStringArray())));
        // Saved state wins over the arguments, so a recreated page returns to the tab last shown,
        // not the one first requested.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getString(KEY_LAST_SELECTED_TAB);
        } else if (getArguments() != null) {
            selectedTab = getArguments().getString(KEY_LAST_SELECTED_TAB);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPager();
        // initPager must run first so showPage can move the pager. With no key, page 0 shows and
        // selectedTab stays null until the user changes page.
        if (selectedTab != null) {
            showPage(selectedTab);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // selectedTab may be null; it is then read back as null and no page is forced.
        outState.putString(KEY_LAST_SELECTED_TAB, selectedTab);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counters may have changed while another screen was shown.
        onEventMainThread(new BusEventRefreshCounters());
    }

    protected void initPager() {
        pager = (SwipeCustomizableViewPager) getView().findViewById(R.id.pager);
        setupPager();
    }

    protected void setupPager() {
        fillTitlesMap(titlesMap);
        pagerAdapter = new NavigationPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Added after the adapter is set. setCurrentItem in showPage then reports the page, which
        // updates selectedTab and the title.
        pager.addOnPageChangeListener(pageChangeListener);
        ((MainActivity) getActivity()).setPager(pager);
    }

    /**
     * Called when the user or the code moves to another page; the toolbar shows the page's title.
     */
    protected void onTabSelected(int position) {
        // Page changes can be reported while the fragment is detached; the toolbar is then left
        // alone.
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
            ((MainActivity) getActivity()).setActionBarTitle(getTitle());
        }
    }

    /**
     * Switches to the page of the given tab key; unknown keys are ignored.
     */
    public void showPage(String tab) {
        int index = navigationItems.indexOf(tab);
        if (index < 0) {
            return;
        }
        selectedTab = tab;
        // Before initPager only the key is stored; onViewCreated applies it once the pager exists.
        if (pager != null && pager.getAdapter() != null) {
            pager.setCurrentItem(index, false);
        }
    }

    public SwipeCustomizableViewPager getPager() {
        return pager;
    }

    /**
     * The fragment of the page shown now, or null when it was not created yet.
     */
    public Fragment getCurrentViewPagerFragment() {
        if (pager == null || pagerAdapter == null) {
            return null;
        }
        // Null for a page whose fragment is not instantiated at the moment.
        return pagerAdapter.getFragment(pager.getCurrentItem());
    }

    /**
     * Updates the tab counters; variants with counters override it.
     */
    public void onEventMainThread(BusEventRefreshCounters event) {
    }

    @Override
    public String getTitle() {
        // Falls back to the base title while no tab is selected or the key has no title.
        if (selectedTab != null && titlesMap.containsKey(selectedTab)) {
            return getString(titlesMap.get(selectedTab));
        }
        return super.getTitle();
    }

    /**
     * Creates the screen shown for a tab key.
     */
    protected Fragment createPageFragment(String tab) {
        // Keys come from the string array, so tab is not null here. "tabOther" and any unknown key
        // open the menu page.
        switch (tab) {
            case "tabSearch":
                return getFragmentMediator().createMainSearchFragment();
            case "tabLoN":
                return getFragmentMediator().createLikeOrNotFragment();
            case "tabChats":
                return getFragmentMediator().createPrivateChatsFragment();
            case "tabActivities":
                return getFragmentMediator().createActivitiesFragment();
            case "tabFavorites":
                return getFragmentMediator().createFavoritesFragment();
            case "tabMatches":
                return getFragmentMediator().createMatchesContentFragment();
            case "tabOther":
            default:
                return getFragmentMediator().createMenuFragment();
        }
    }

    /**
     * Pages of the home page: one screen per tab key, titled from titlesMap.
     */
    protected class NavigationPagerAdapter extends FragmentPagerAdapter {
        /**
         * Filled in instantiateItem rather than getItem: FragmentPagerAdapter may reuse a fragment
         * restored by the FragmentManager without calling getItem.
         */
        private final SparseArray<Fragment> fragments = new SparseArray<>();

        public NavigationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createPageFragment(navigationItems.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropped as the page is torn down, so getFragment never returns a fragment that was
            // destroyed.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Integer titleId = titlesMap.get(navigationItems.get(position));
            // A key with no entry in titlesMap gets an empty title instead of failing on the
            // lookup.
            return titleId == null ? "" : getString(titleId);
        }

        @Override
        public int getCount() {
            return navigationItems.size();
        }
    }
}
