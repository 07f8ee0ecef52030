/*
 * Shows activities as tabs. Once the view exists, an adapter from the application's adapter
 * mediator is set on the pager, and the tab layout is linked to that pager so each adapter page
 * gets a tab.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.ui.adapter.ActivitiesViewPagerAdapter;

public class ActivitiesFragmentBDU extends BaseContentFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTabs(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activities_bdu;
    }

    private void initTabs(View view) {
        ActivitiesViewPagerAdapter adapter = getApplication().getAdapterMediator()
                .createActivitiesViewPagerAdapter(fragmentManager, getApplication());
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.activities_tab_layout);
        pager.setAdapter(adapter);
        // Called after setAdapter so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(pager);
    }
}
