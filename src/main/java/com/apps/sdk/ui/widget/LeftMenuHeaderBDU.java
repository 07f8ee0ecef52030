/*
 * Extends the side-menu header with an upgrade button that is visible only while a payment URL
 * exists for the side-menu zone and that opens the payment page when tapped. Visibility is
 * rechecked at init, on each payment-zone server action received while attached, and on each
 * current-user event after the user is rebound.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventCurrentUserInfoReceived;
import com.apps.sdk.model.payment.PaymentZone;

import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.payapi.PaymentZoneAction;

public class LeftMenuHeaderBDU extends LeftMenuHeader {

    private Button upgradeButton;

    private View.OnClickListener upgradeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showPaymentPage();
        }
    };


    public LeftMenuHeaderBDU(Context context, int headerId) {
        super(context, headerId);
    }

    public LeftMenuHeaderBDU(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LeftMenuHeaderBDU(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs inside the superclass constructor, before this class's field initializers.
     * upgradeButton keeps its value because it has no initializer, but upgradeClickListener is
     * still null here, so the click listener is attached later in onAttachedToWindow.
     */
    @Override
    protected void init() {
        super.init();
        upgradeButton = (Button) findViewById(R.id.left_menu_upgrade);
        updateUpgradeButton();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        upgradeButton.setOnClickListener(upgradeClickListener);
        // Registration with the network manager lasts only while attached and is undone in
        // onDetachedFromWindow.
        application.getNetworkManager().registerServerActions(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        application.getNetworkManager().unregisterServerActions(this);
    }

    /**
     * Does nothing unless side-menu payment variant data exists, the network manager reports a
     * logged-in session and a current user is present.
     */
    private void showPaymentPage() {
        Profile currentUser = application.getUserManager().getCurrentUser();

        if (application.getPaymentManager().getPaymentVariantData(PaymentZone.SIDE_MENU) != null && application.getNetworkManager().isLoggedIn() && null != currentUser) {
            application.getPaymentManager().showPaymentPage(PaymentZone.SIDE_MENU, currentUser.getId());
        }
    }

    /**
     * Updates the upgrade button according to the availability of the payment url
     */
    private void updateUpgradeButton() {
        if (application.getPaymentManager().isPaymentUrlExist(PaymentZone.SIDE_MENU)) {
            upgradeButton.setVisibility(VISIBLE);
        } else {
            upgradeButton.setVisibility(GONE);
        }
    }

    /**
     * Handles payment-zone actions delivered while registered; URL availability may have changed,
     * so visibility is rechecked.
     */
    public void onServerAction(PaymentZoneAction zoneAction) {
        updateUpgradeButton();
    }

    @Override
    public void onEvent(BusEventCurrentUserInfoReceived event) {
        // The superclass rebinds the user first, then button visibility is rechecked.
        super.onEvent(event);
        updateUpgradeButton();
    }
}
