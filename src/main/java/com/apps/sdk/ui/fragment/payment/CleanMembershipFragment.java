/*
 * Shows a membership payment screen where tapping a payment item stores its stock and enables the
 * purchase button. Pressing the button then posts that stock on the event bus, tracks the payment
 * attempt with the inherited paymentInfo, and marks the current payment step as membership.
 */
package com.apps.sdk.ui.fragment.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.payment.BusEventStockSelected;
import com.apps.sdk.ui.widget.payment.CleanMembershipPaymentItem;

import tn.network.core.models.data.payapi.Stock;

/**
 * Fragment with selection options for Membership.
 */
public class CleanMembershipFragment extends AltMembershipFragment {

    /**
     * Written only by the item click listener, so it stays null until an item is tapped and is
     * posted as is by the purchase button.
     */
    private Stock selectedStock;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_clean_membership, container, false);
    }

    @Override
    protected void init() {
        super.init();

        final TextView descriptionText = (TextView) getView().findViewById(R.id.payment_policy_description);
        String renewableSubscription = getApplication().getResources().getString(R.string.renewable_subscription_info);
        descriptionText.setText(renewableSubscription);

        getView().findViewById(R.id.get_membership_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stock is posted before the attempt is tracked and the payment type is
                // switched, so subscribers see the selection first.
                getEventBus().post(new BusEventStockSelected(selectedStock));
                getApplication().getPaymentManager().trackActionToTryPayment(paymentInfo);
                getApplication().getPaymentManager().setCurrentPaymentType(AltPaymentFragment.PayStep.MEMBERSHIP);
            }
        });
    }

    @Override
    protected View.OnClickListener createPaymentItemClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getView().findViewById(R.id.get_membership_btn).setEnabled(true);
                // Casts the clicked view, so this listener may only be attached to
                // CleanMembershipPaymentItem views; the adapter then marks that view as selected.
                selectedStock = ((CleanMembershipPaymentItem) view).getStock();
                adapter.setSelectedView(view);
            }
        };
    }
}
