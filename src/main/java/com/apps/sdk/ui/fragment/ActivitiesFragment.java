/*
 * Shows the activities screen. It puts a child list fragment into its container, sets up a toolbar
 * with a back arrow when running standalone, and fills the bottom slot with either an AdMob banner
 * or a remarketing banner. When AdMob is available it takes the slot. Otherwise the remarketing
 * view is kept in a field and a banner is requested with this fragment as the container;
 * bindBanner later fills that view. A BusEventUpdateRMBanner repeats the request, and
 * onDestroyView clears the field, so a banner that arrives after the view is gone is dropped.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventUpdateRMBanner;
import com.apps.sdk.remarketing.BannerImageView;
import com.apps.sdk.remarketing.IRemarketingBannerContainer;
import com.apps.sdk.remarketing.RemarketingManager;
import com.google.android.gms.ads.AdView;

import tn.network.core.models.data.RemarketingBanner;

public class ActivitiesFragment extends BaseContentFragment implements
        IRemarketingBannerContainer {

    protected Fragment activitiesListFragment;
    protected Toolbar toolbar;
    /**
     * Used both to add the child fragment and to look it up, so an instance already held under
     * this tag is reused instead of a second one being made.
     */
    private final String ACTIVITIES_FRAGMENT_TAG = "ActivitiesFragment";
    protected BannerImageView remarketingBanner;

    public ActivitiesFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activities;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a bindBanner call arriving after the view is destroyed finds null and
        // does nothing.
        remarketingBanner = null;
    }

    protected void init() {
        fragmentManager
                .beginTransaction()
                .replace(R.id.activities_list_container, getActivityListFragment(), ACTIVITIES_FRAGMENT_TAG)
                .commit();
        if (isStandaloneFragment()) {
            initToolbar();
        }

        initBottomBanners();
    }

    private void initBottomBanners() {
        View adView = getView().findViewById(R.id.adView);
        // Each local looks up its own view: the AdMob view and the remarketing banner view.
        View remarketingBanner = getView().findViewById(R.id.remarketing_banner);

        // Only one banner is shown: AdMob takes precedence, and each view is changed only if the
        // layout actually contains it.
        if (getApplication().getPaymentManager().isAdmobAvailable()) {
            if (remarketingBanner != null) {
                remarketingBanner.setVisibility(View.GONE);
            }

            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
                getApplication().getPaymentManager().requestAdmobBanner((AdView) adView);
            }
        } else {
            // Visibility is switched only when both views exist, but the remarketing request below
            // runs either way.
            if (remarketingBanner != null && adView != null) {
                remarketingBanner.setVisibility(View.VISIBLE);
                adView.setVisibility(View.GONE);
            }

            initRemarketingBanner();
        }
    }

    protected void initToolbar() {
        toolbar = (Toolbar) this.getView().findViewById(R.id.activities_toolbar);
        toolbar.setTitle(this.getTitle());

        toolbar.setNavigationIcon(R.drawable.ic_button_back_normal);
    }

    private void initRemarketingBanner() {
        RemarketingManager rManager = getApplication().getRemarketingManager();

        if (rManager.isBannersAvailable(RemarketingManager.RemarketingPlacement.ACTIVITIES)) {
            // The view is stored only when banners exist for this placement, because bindBanner
            // writes into this field.
            this.remarketingBanner = (BannerImageView) getView().findViewById(R.id
                    .remarketing_banner);

            rManager.requestBanner(ActivitiesFragment.this, RemarketingManager.RemarketingPlacement.ACTIVITIES);

        }
    }

    public void onEvent(BusEventUpdateRMBanner event) {
        initRemarketingBanner();
    }

    protected Fragment getActivityListFragment() {
        // Looking up by tag first reuses a child fragment the fragment manager already holds; a
        // new one is created through the mediator only when none is found.
        activitiesListFragment = fragmentManager.findFragmentByTag(ACTIVITIES_FRAGMENT_TAG);
        if (activitiesListFragment == null) {
            activitiesListFragment = createActivitiesListFragment();
        }
        return activitiesListFragment;
    }

    protected Fragment createActivitiesListFragment() {
        return getFragmentMediator().createActivitiesListFragment();
    }

    @Override
    public String getTitle() {
        return getString(R.string.navigation_notification_center);
    }

    @Override
    public Toolbar getCustomToolbar() {
        // Looked up on demand, because the toolbar field is otherwise set only by initToolbar in
        // the standalone case.
        if (toolbar == null) {
            toolbar = (Toolbar) getView().findViewById(R.id.activities_toolbar);
        }
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id comes from the toolbar's navigation button, which is handled here as a back
        // press.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void bindBanner(RemarketingBanner remarketingBanner) {
        if (this.remarketingBanner != null) {
            this.remarketingBanner.bindBanner(remarketingBanner);
        }
    }

    @Override
    public String getLeftMenuItemId() {
        return "ACTIVITIES";
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }
}
