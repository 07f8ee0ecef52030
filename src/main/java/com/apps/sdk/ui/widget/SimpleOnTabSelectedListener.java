package com.apps.sdk.ui.widget;

import android.support.design.widget.TabLayout;

/**
 * Tab listener with empty methods, to override only the ones needed.
 */
public class SimpleOnTabSelectedListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    /**
     * All three callbacks are empty, so an override need not call super.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
