/*
 * Tab layout that, after binding to a pager, replaces each tab's view with a TutorialTabView and
 * marks the current page's tab selected.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class TutorialTabLayout extends TabLayout {
    private List<TutorialTabView> tabs;

    public TutorialTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tabs = new ArrayList<>();
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);

        // Cleared so repeated setup calls do not keep views from earlier adapters; the loop relies
        // on super having already created one tab per page.
        tabs.clear();
        int currentItem = viewPager.getCurrentItem();
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            TutorialTabView tabView = new TutorialTabView(getContext());
            tabView.setMinimumWidth(0);
            tab.setCustomView(tabView);
            tabs.add(tabView);
            if (i == currentItem) {
                tabView.setSelected(true);
            }
        }
    }
}
