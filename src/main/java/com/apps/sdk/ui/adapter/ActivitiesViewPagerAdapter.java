/*
 * Pager adapter whose page count and tab titles come from the activities_titles string array. The
 * first two positions create the activities list fragment and the matches content fragment through
 * the application's fragment mediator.
 */
package com.apps.sdk.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivitiesViewPagerAdapter extends FragmentPagerAdapter {
    private static final int ACTIVITIES_NAVIGATION_ALL_POSITION = 0;
    private static final int ACTIVITIES_NAVIGATION_MATCHES_POSITION = 1;

    private List<String> titles = new ArrayList<>();
    private DatingApplication application;

    public ActivitiesViewPagerAdapter(FragmentManager fm, DatingApplication app) {
        super(fm);
        application = app;
        // Arrays.asList gives a fixed-size list backed by the resource array, and it replaces the
        // empty list from the field initializer.
        titles = Arrays.asList(application.getResources().getStringArray(R.array.activities_titles));
    }

    @Override
    public Fragment getItem(int position) {
        // indexOf maps the position back to the first index with the same title, which is the
        // position itself when titles are distinct. Any result past 1 gets a null fragment.
        int itemPosition = titles.indexOf(titles.get(position));
        switch (itemPosition) {
            case ACTIVITIES_NAVIGATION_ALL_POSITION:
                return application.getFragmentMediator().createActivitiesListFragment();
            case ACTIVITIES_NAVIGATION_MATCHES_POSITION:
                return application.getFragmentMediator().createMatchesContentFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
