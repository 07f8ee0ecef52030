/*
 * Hosts two tabs in a ViewPager: the like-or-not card screen and the matches list. A tab strip
 * built in code is placed into the layout's indicator container and linked to the pager. The
 * adapter creates each tab's fragment on demand and takes its tab titles from string resources.
 * initialTab picks the page shown first.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.child.MatchesListFragmentGEO;
import com.apps.sdk.ui.widget.CounterTabLayout;

public class LikeOrNotPagerFragment extends BaseContentFragment {

    public static final int TAB_LON = 0;
    public static final int TAB_MATCHES = 1;

    /**
     * Protected and applied in onViewCreated, so a subclass can change it before the view is built
     * to open on the matches tab.
     */
    protected int initialTab = TAB_LON;

    private ViewPager pager;
    private CounterTabLayout pageIndicator;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (ViewPager) view.findViewById(R.id.communication_pager);
        FrameLayout indicatorContainer = (FrameLayout) view.findViewById(R.id.indicator_container);
        // The tab strip is built in code and added to the container, not declared in the layout.
        pageIndicator = new CounterTabLayout(getContext());
        pageIndicator.setSelectedTabIndicatorColor(getResources().getColor(R.color.TabLayout_Indicator));
        indicatorContainer.addView(pageIndicator);

        pageIndicator.setTabTextColors(getResources().getColorStateList(R.color.tab_text));
        pageIndicator.setTabTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int[] pagerTitles = new int[] {R.string.side_navigation_like_or_not, R.string.matches};
        LonPagerAdapter pagerAdapter = new LonPagerAdapter(getChildFragmentManager(), pagerTitles);
        pager.setAdapter(pagerAdapter);
        // After setAdapter: a pager with no adapter yet ignores the item and starts on tab 0.
        pager.setCurrentItem(initialTab);
        // Linking after setCurrentItem keeps the selected tab in line with the chosen page.
        pageIndicator.setupWithViewPager(pager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.like_or_not_pager_fragment;
    }

    public ViewPager getPager() {
        return pager;
    }

    @Override
    public boolean hasCustomToolbar() {
        return false;
    }

    private class LonPagerAdapter extends FragmentPagerAdapter {

        protected Fragment getFragmentForPosition(int position) {
            switch (position) {
                case TAB_LON:
                    return createLikeOrNotFragment();
                case TAB_MATCHES:
                    return createMatchesFragment();
                default:
                    // getCount is the title count (two here), so only positions 0 and 1 are
                    // requested; null is reached only for other positions.
                    return null;
            }
        }

        @NonNull
        private Fragment createMatchesFragment() {
            return new MatchesListFragmentGEO();
        }

        @NonNull
        private Fragment createLikeOrNotFragment() {
            return new LikeOrNotFragmentGEO();
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentForPosition(position);
        }

        /**
         * Holds string resource ids; its length decides how many pages the pager has.
         */
        private int[] titleArray;

        public LonPagerAdapter(FragmentManager fm, int[] pagerTitles) {
            super(fm);
            titleArray = pagerTitles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Resolved and upper-cased on each call using the default locale.
            return getString(titleArray[position]).toUpperCase();
        }

        @Override
        public int getCount() {
            return titleArray.length;
        }
    }
}
