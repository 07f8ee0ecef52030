/*
 * Variant of the per-day payment row that swaps in its own background after the parent's init.
 * After every parent bind it also recolours the badge text and sets an arrow image.
 */
package com.apps.sdk.ui.widget.payment;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

import com.apps.sdk.R;

import tn.network.core.models.data.payapi.Stock;

public class PerDayMembershipPaymentItemBDU extends PerDayMembershipPaymentItem {
    private AppCompatImageView arrowImage;

    public PerDayMembershipPaymentItemBDU(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // super.init must run first, because it inflates the layout that arrow_image is found in
        // and sets the background that the next line replaces.
        super.init();
        setBackgroundResource(R.drawable.bg_membership_pay_item_bdu);
        arrowImage = (AppCompatImageView) findViewById(R.id.arrow_image);
    }

    @Override
    public void bindPaymentItem(Stock stock, Stock altStock) {
        super.bindPaymentItem(stock, altStock);
        // Overrides whatever colour the parent's branch chose, so the badge always uses the BDU
        // colour.
        priceTotal.setTextColor(getResources().getColor(R.color.Pay_Membership_Special_BDU));
        arrowImage.setImageResource(R.drawable.ic_arrow_package);
    }
}
