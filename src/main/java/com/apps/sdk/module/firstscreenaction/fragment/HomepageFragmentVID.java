package com.apps.sdk.module.firstscreenaction.fragment;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventRefreshCounters;
import com.apps.sdk.ui.activity.MainActivity;
import com.apps.sdk.ui.widget.CounterTabLayout;
import com.apps.sdk.ui.widget.SwipeCustomizableViewPager;

import java.util.Map;

public class HomepageFragmentVID extends HomepageFragmentBase {

    private CounterTabLayout pageIndicator;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage_vid;
    }

    @Override
    protected int getNavigationStringArray() {
        return R.array.navigation_tab_items_vid;
    }

    @Override
    protected void initPager() {
        pager = (SwipeCustomizableViewPager) getView().findViewById(R.id.pager);
        pageIndicator = (CounterTabLayout) getView().findViewById(R.id.navigation_tabs);
        setupPager();
    }

    @Override
    protected void setupPager() {
        fillTitlesMap(titlesMap);
        pagerAdapter = new NavigationPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);

        pageIndicator.setSelectedTabIndicatorHeight(0);
        pageIndicator.setTabTextColors(getApplication().getResources().getColorStateList(R.color.tab_text));
        pageIndicator.setupWithViewPager(pager);

        ((MainActivity)getActivity()).setPager(pager);
    }

    @Override
    protected void fillTitlesMap(Map<String, Integer> titlesMap) {
        titlesMap.put("tabSearch", R.string.browse);
        titlesMap.put("tabChats", R.string.side_navigation_messages);
        titlesMap.put("tabActivities", R.string.navigation_notification_center);
        titlesMap.put("tabOther", R.string.more);
    }

    @Override
    public void onEventMainThread(BusEventRefreshCounters event) {
        int messagesCount = getApplication().getMailManager().getUnreadCount();
        int notificationsCount = getApplication().getNotificationManager().getUnreadActivities().size();
        if (pageIndicator.getTabCount() > navigationItems.indexOf("tabChats")){
            pageIndicator.setCounter(navigationItems.indexOf("tabChats"), messagesCount);
        }
        if(navigationItems.indexOf("tabActivities") != -1 && pageIndicator.getTabCount() > navigationItems.indexOf("tabActivities")) {
            pageIndicator.setCounter(navigationItems.indexOf("tabActivities"), notificationsCount);
        }
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }
}
