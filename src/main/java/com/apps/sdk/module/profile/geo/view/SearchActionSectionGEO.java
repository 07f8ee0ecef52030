/*
 * Extends the inherited search action section with a map button taken from its own layout. When
 * Google Play Services are unavailable the button is hidden. Otherwise a tap opens the payment
 * page for the GEO feature zone if a payment URL exists for that zone, or else shows the location
 * screen for the section's user.
 */
package com.apps.sdk.module.profile.geo.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.module.search.grid.adapter.ufi.view.SearchActionSectionUFI;
import com.apps.sdk.util.Utils;

public class SearchActionSectionGEO extends SearchActionSectionUFI {

    public SearchActionSectionGEO(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_action_section_geo;
    }

    @Override
    protected void init() {
        super.init();
        AppCompatImageView mapButton = (AppCompatImageView) findViewById(R.id.user_action_location);
        // The listener below is still attached when the button is hidden, but a gone view gets no
        // taps.
        if (!Utils.isGooglePlayServicesAvailable(getContext()))
            mapButton.setVisibility(View.GONE);
        mapButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payment check runs on each tap, so the choice follows the payment manager's
                // current state rather than its state when the view was built.
                if (application.getPaymentManager().isPaymentUrlExist(PaymentZone.GEO_FEATURE)) {
                    application.getPaymentManager().showPaymentPage(PaymentZone.GEO_FEATURE);
                } else {
                    // The inherited `user` is read at tap time, so it is whatever profile the
                    // section holds when tapped.
                    application.getFragmentMediator().showLocationProfileFragment(user);
                }
            }
        });
    }

}
