/*
 * Shows a two-tab pager, with who-liked-me and matches, that puts an unread counter on each tab
 * and a banner only on the who-liked-me tab. onActivityCreated builds the tabs and banner, then
 * shows progress and requests the matches list if the user is logged in and no saved state exists;
 * a later login event makes the same request. Refresh events from the event bus schedule counter
 * updates on the main looper after a 500 ms delay. Refresh and payment-zone events re-check
 * whether the banner fits the current page. Child fragments come lazily from the fragment mediator
 * and are cached in fields.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventCurrentUserInfoReceived;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventMatchesRefreshed;
import com.apps.sdk.events.BusEventPaymentZonesReceived;
import com.apps.sdk.events.BusEventWhoLikedMeRefreshed;
import com.apps.sdk.ui.fragment.child.WhoLikedMeFragment;
import com.apps.sdk.ui.widget.CounterTabLayout;
import com.apps.sdk.ui.widget.SimpleOnTabSelectedListener;
import com.apps.sdk.ui.widget.WhoLikedMeBannerTablet;
import com.apps.sdk.ui.widget.banner.WhoLikedMeBanner;
import com.apps.sdk.util.ScreenUtils;

import tn.phoenix.api.actions.MatchesAction;

public class MatchesFragment extends BaseContentFragment {
    private static final String TAG = MatchesFragment.class.getName();

    /**
     * These indices must follow the order of TAB_TITLE_ARRAY, because getCount and the tab titles
     * come from that array while getFragmentForPosition switches on these values.
     */
    protected final int TAB_LIKED_ME = 0;
    protected final int TAB_MATCHES = 1;
    private ViewPager pager;
    private CounterTabLayout pageIndicator;
    private MatchesPagerAdapter pagerAdapter;
    private int[] TAB_TITLE_ARRAY = new int[]{ R.string.who_liked_me, R.string.matched };
    protected WhoLikedMeBanner banner;

    @Override
    public String getTitle() {
        return getString(R.string.matches);
    }

    private WhoLikedMeFragment whoLikedMeFragment;
    protected Fragment matchesListFragment;
    private Handler handler;
    /**
     * Delay before a counter runnable reads the manager's unread list, so the count is taken half
     * a second after the event that scheduled it.
     */
    private final int RUN_UPDATE_COUNTERS_OFFSET_MS = 500;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bound to the main looper so the counter runnables touch the tab layout on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // The UI is built before the early return, so tabs and banner exist even when logged out
        // or restored. The request is skipped in those cases, and onEvent(BusEventLogin) calls
        // init later.
        initUI();
        if (!getApplication().getNetworkManager().isLoggedIn() || savedInstanceState != null) {
            return;
        }
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The counter runnables check pageIndicator, so a delayed update that fires after the view
        // is gone does nothing.
        pageIndicator = null;
        pager = null;
    }

    @Override
    public void onEvent(BusEventLogin event) {
        super.onEvent(event);
        init();
    }

    private void init() {
        // Progress is tagged with TAG so that onServerAction and onDetach can hide this same
        // indicator.
        getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));
        getApplication().getNetworkManager().requestMatchesList();
    }

    private void onServerAction(MatchesAction result) {
        // The result is not read; receiving it only ends the progress that init started.
        getApplication().getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_matches;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Hides the progress again so an indicator started by init does not stay up if no response
        // arrived before detaching.
        getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
    }

    private void updateMatchesCounter() {
        // Each event posts another runnable; all read the current list size when they run, so
        // several quick events end with the same value.
        handler.postDelayed(runUpdateMatchCounter, RUN_UPDATE_COUNTERS_OFFSET_MS);
    }

    private void updateWhoLikedMeCounter() {
        handler.postDelayed(runUpdateWhoLikedMeCounter, RUN_UPDATE_COUNTERS_OFFSET_MS);
    }

    private Runnable runUpdateMatchCounter = new Runnable() {
        @Override
        public void run() {
            if (pageIndicator != null) {
                pageIndicator.setCounter(TAB_MATCHES, getApplication().getMatchesManager().getUnreadMatches().size());
            }
        }
    };
    private Runnable runUpdateWhoLikedMeCounter = new Runnable() {
        @Override
        public void run() {
            if (pageIndicator != null) {
                pageIndicator.setCounter(TAB_LIKED_ME, getApplication().getWhoLikedMeManager().getUnreadWhoLikedMe().size());
            }
        }
    };

    public void onEvent(BusEventWhoLikedMeRefreshed event) {
        updateWhoLikedMeCounter();
        // Banner visibility depends on the who-liked-me item count, so it is re-evaluated whenever
        // that data refreshes.
        updateBanners(pager.getCurrentItem());
    }

    public void onEvent(BusEventMatchesRefreshed event) {
        updateMatchesCounter();
    }

    private void initUI() {
        initTabs();
        // initTabs must run first because it assigns pager and banner, which updateBanners reads.
        updateBanners(pager.getCurrentItem());
    }

    private void initTabs() {
        pagerAdapter = new MatchesPagerAdapter(getChildFragmentManager());

        pager = (ViewPager) getView().findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        pageIndicator = (CounterTabLayout) getView().findViewById(R.id.indicator);
        pageIndicator.setupWithViewPager(pager);

        pageIndicator.setOnTabSelectedListener(pageChangeListener, pager);
        initBanner();
    }

    protected void initBanner() {
        FrameLayout bannerContainer = (FrameLayout) getView().findViewById(R.id.banner_container);
        if (ScreenUtils.isTablet(getContext())) {
            banner = new WhoLikedMeBannerTablet(getContext());
        } else {
            banner = new WhoLikedMeBanner(getContext());
        }
        banner.refresh();
        bannerContainer.addView(banner);
    }

    /**
     * Positions other than 0 and 1 return null, so getCount must not grow past the handled cases
     * without a matching case here.
     */
    protected Fragment getFragmentForPosition(int position) {
        switch (position) {
            case TAB_LIKED_ME:
                return getWhoLikedMeFragment();
            case TAB_MATCHES:
                return getMatchesFragment();
            default:
                return null;
        }
    }

    private Fragment getWhoLikedMeFragment() {
        if (whoLikedMeFragment == null) {
            whoLikedMeFragment = createWhoLikedMeFragment();
            // The empty Bundle is attached only once, when the cached fragment is first created.
            whoLikedMeFragment.setArguments(new Bundle());
        }
        return whoLikedMeFragment;
    }

    protected WhoLikedMeFragment createWhoLikedMeFragment() {
        return getApplication().getFragmentMediator().createWhoLikedMeFragment();
    }

    protected Fragment getMatchesFragment() {
        if (matchesListFragment == null) {
            matchesListFragment = createMatchesListFragment();
        }
        return matchesListFragment;
    }

    protected Fragment createMatchesListFragment() {
        return getFragmentMediator().createMatchesContentFragment();
    }

    protected TabLayout.OnTabSelectedListener pageChangeListener = new SimpleOnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            super.onTabSelected(tab);
            // Re-evaluates the banner each time the user switches tabs.
            updateBanners(tab.getPosition());
        }
    };

    /**
     * Both getCount and getPageTitle read this array, so overriding it changes the number of tabs
     * and their labels.
     */
    protected int[] getTabTitleArray() {
        return TAB_TITLE_ARRAY;
    }

    public void onEvent(BusEventPaymentZonesReceived event) {
        updateBanners(pager.getCurrentItem());
    }

    class MatchesPagerAdapter extends FragmentPagerAdapter {

        public MatchesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentForPosition(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Looks up the string resource at this position and uppercases it; the position must
            // be within the title array.
            return getActivity().getString(getTabTitleArray()[position]).toUpperCase();
        }

        @Override
        public int getCount() {
            return getTabTitleArray().length;
        }
    }

    /**
     * Example: on tab 1 (matches) the banner is always hidden. On tab 0 it shows only when
     * canShowPaymentPage is true and the who-liked-me manager holds at least one item, so zero
     * items hides it.
     */
    private void updateBanners(int selectedPosition) {
        if (selectedPosition != TAB_LIKED_ME) {
            banner.hideBanner();
        } else {
            if (!banner.canShowPaymentPage() || getApplication().getWhoLikedMeManager().getItems().size() <= 0) {
                banner.hideBanner();
            } else {
                banner.showBanner();
            }
        }
    }

    public void onEvent(BusEventCurrentUserInfoReceived event) {
        // Makes the pager re-query its count and titles once the current user's info arrives.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public String getLeftMenuItemId() {
        return "MATCHES";
    }
}
