/*
 * Gives each tab a TabView whenever tabs are built from a view pager or added, and replays the
 * stored counters, text colours and text size onto every TabView it sets up. Counters are kept by
 * tab position in a sparse array, so a tab rebuilt at the same index gets its count back, and an
 * index never set reads as zero. The counter, colour and size setters also update the TabViews
 * that already exist.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

/**
 * Tab layout for a view pager whose tabs are {@link TabView}s: the page title with a counter
 * badge (for example unread items) beside it.
 */
public class CounterTabLayout extends TabLayout {

    /**
     * A count is kept for an index even when no tab exists there yet.
     */
    private final SparseIntArray counters = new SparseIntArray();
    private ColorStateList tabTextColors;
    private int textSizeUnit = TypedValue.COMPLEX_UNIT_SP;
    /**
     * Zero means no size has been set, so setupTabViews leaves TabView's own title size.
     */
    private float textSize;

    public CounterTabLayout(Context context) {
        super(context);
    }

    public CounterTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        // Runs after super has built the tabs from the pager adapter's titles.
        setupTabViews();
    }

    /**
     * Every tab added (also when the tabs are built again from the pager's adapter) gets its
     * {@link TabView}.
     */
    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        setupTabViews();
    }

    /**
     * Sets a listener for tab selection; selecting a tab also shows its page in the pager.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener, ViewPager pager) {
        // Because every listener is cleared first, repeated calls leave one pager listener plus
        // the given one instead of a growing chain.
        clearOnTabSelectedListeners();
        addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(pager));
        if (listener != null) {
            addOnTabSelectedListener(listener);
        }
    }

    /**
     * Shows a count on a tab; zero or less hides the badge.
     */
    public void setCounter(int tabIndex, int count) {
        // The count is stored before the lookup, so a counter set for a tab without a TabView is
        // applied later by setupTabViews.
        counters.put(tabIndex, count);
        TabView tabView = getTabView(tabIndex);
        if (tabView != null) {
            tabView.setCounter(count);
        }
    }

    @Override
    public void setTabTextColors(ColorStateList textColor) {
        super.setTabTextColors(textColor);
        tabTextColors = textColor;
        for (int i = 0; i < getTabCount(); i++) {
            TabView tabView = getTabView(i);
            // A null colour list still reaches super and is stored, but the existing TabViews keep
            // their current colour.
            if (tabView != null && textColor != null) {
                tabView.setTextColor(textColor);
            }
        }
    }

    public void setTabTextSize(int unit, float size) {
        textSizeUnit = unit;
        textSize = size;
        for (int i = 0; i < getTabCount(); i++) {
            TabView tabView = getTabView(i);
            if (tabView != null) {
                tabView.getTitleView().setTextSize(unit, size);
            }
        }
    }

    private TabView getTabView(int index) {
        // An index out of range, including a negative one, gives null instead of throwing.
        Tab tab = index >= 0 && index < getTabCount() ? getTabAt(index) : null;
        if (tab != null && tab.getCustomView() instanceof TabView) {
            return (TabView) tab.getCustomView();
        }
        return null;
    }

    private void setupTabViews() {
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab == null) {
                continue;
            }
            TabView tabView = tab.getCustomView() instanceof TabView
                    ? (TabView) tab.getCustomView() : new TabView(getContext());
            tabView.setTitle(tab.getText() == null ? "" : tab.getText().toString());
            // Colours passed to setTabTextColors take priority; otherwise the layout's own tab
            // text colours are used.
            if (tabTextColors != null) {
                tabView.setTextColor(tabTextColors);
            } else if (getTabTextColors() != null) {
                tabView.setTextColor(getTabTextColors());
            }
            if (textSize > 0) {
                tabView.getTitleView().setTextSize(textSizeUnit, textSize);
            }
            // Example: setCounter(2, 5) called before any tabs exist stores 5 at index 2, and here
            // the third tab's TabView gets it.
            tabView.setCounter(counters.get(i, 0));
            // An existing TabView is reused and set only when it is new, so running this after
            // every addTab does not replace the views.
            if (tab.getCustomView() != tabView) {
                tab.setCustomView(tabView);
            }
        }
    }
}
