/*
 * Variant of the activities list with its own layout, a list container and an empty view whose
 * button navigates elsewhere. It can add a spacing and divider decoration, and long presses are
 * not wired. A bottom banner area shows either an AdMob banner or a remarketing banner. The choice
 * is made again on start, on payment and banner-update bus events, and when the list becomes
 * non-empty. The fragment is registered on the event bus only between onStart and onStop.
 */
package com.apps.sdk.ui.fragment.child;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventPaymentSuccess;
import com.apps.sdk.events.BusEventUpdateRMBanner;
import com.apps.sdk.remarketing.BannerImageView;
import com.apps.sdk.remarketing.IRemarketingBannerContainer;
import com.apps.sdk.remarketing.RemarketingManager;
import com.apps.sdk.ui.decorators.BaseItemSpacingDecorator;
import com.google.android.gms.ads.AdView;

import tn.network.core.models.data.RemarketingBanner;

public class ActivitiesListFragmentBDU extends ActivitiesListFragment implements IRemarketingBannerContainer {
    protected BannerImageView remarketingBanner;
    protected View listContainer;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Must be set before super.onViewCreated, whose first refresh can call showEmptyView or
        // hideEmptyView, and both use listContainer.
        listContainer = getView().findViewById(R.id.list_container);
        super.onViewCreated(view, savedInstanceState);

        if (getApplication().getUiConstructor().isNeedDividerForActivitiesList()) {
            DividerItemDecoration divider = new DividerItemDecoration(
                    getApplication(),
                    DividerItemDecoration.VERTICAL);
            divider.setDrawable(
                    ContextCompat.getDrawable(getApplication(), R.drawable.activity_divider));

            BaseItemSpacingDecorator itemDecorator = new BaseItemSpacingDecorator(getApplication().getResources()
                    .getDimensionPixelSize(R.dimen.Padding_Activities_Recycler_Spacing));
            // The spacing decorator is added before the divider.
            recyclerView.addItemDecoration(itemDecorator);
            recyclerView.addItemDecoration(divider);
        }
        initBottomBanners();

    }

    private void initBottomBanners() {
        View adView = getView().findViewById(R.id.adView);
        View remarketingContainer = getView().findViewById(R.id.remarketing_banner);
        // Shows exactly one of the two banner views; AdMob is used whenever the payment manager
        // says it is available.
        if (getApplication().getPaymentManager().isAdmobAvailable()) {
            remarketingContainer.setVisibility(View.GONE);
            adView.setVisibility(View.VISIBLE);
            getApplication().getPaymentManager().requestAdmobBanner((AdView) adView);
        } else {
            remarketingContainer.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);
            // The remarketing container stays visible even when no banner is requested for this
            // placement.
            initRemarketingBanner();
        }
    }

    public void onEvent(BusEventPaymentSuccess event) {
        initBottomBanners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        remarketingBanner = null;
        listContainer = null;
        emptyViewContainer = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activities_list_bdu;
    }

    @Override
    protected View createEmptyView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = inflater.inflate(R.layout.activities_empty_view_bdu, null);
        TextView button = (TextView) emptyView.findViewById(R.id.navigate_from_activity_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateAfterEmptyViewClick();
            }
        });
        return emptyView;
    }

    private void initRemarketingBanner() {
        RemarketingManager remarketingManager = getApplication().getRemarketingManager();
        if (remarketingManager.isBannersAvailable(RemarketingManager.RemarketingPlacement.ACTIVITIES)) {
            // The banner view is kept only when banners exist for the ACTIVITIES placement;
            // otherwise bindBanner ignores results.
            remarketingBanner = (BannerImageView) getView().findViewById(R.id.remarketing_banner);
            remarketingManager.requestBanner(ActivitiesListFragmentBDU.this, RemarketingManager.RemarketingPlacement.ACTIVITIES);
        }
    }

    public void onEvent(BusEventUpdateRMBanner event) {
        initBottomBanners();
    }

    @Override
    public void bindBanner(RemarketingBanner banner) {
        // Null before a banner view was found or after onDestroyView, and then the banner is
        // dropped.
        if (remarketingBanner != null) {
            remarketingBanner.bindBanner(banner);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getApplication().getEventBus().register(this);
        initBottomBanners();
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getEventBus().unregister(this);
    }

    @Override
    protected void showEmptyView() {
        emptyViewContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void hideEmptyView() {
        emptyViewContainer.setVisibility(View.INVISIBLE);
        listContainer.setVisibility(View.VISIBLE);
        // The banner choice is made again each time the list shows items.
        initBottomBanners();
    }

    @Override
    protected void initItemsClickListener() {
        // Only taps are wired here, so a long press never enters MARK state in this variant.
        adapter.setOnItemClickListener(onItemClickListener);
    }

    protected void navigateAfterEmptyViewClick() {
        getFragmentMediator().showLikeOrNot();
    }
}
