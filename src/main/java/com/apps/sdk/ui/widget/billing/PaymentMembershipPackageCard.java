/*
 * Adds a "special proposition" label, such as a savings note, to the base package card. The text
 * is stored by setSpecialPropositionText and applied in initUI, which runs when the card is
 * attached. Each highlight change during paging also shows the label and fades it along with the
 * border.
 */
package com.apps.sdk.ui.widget.billing;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;

import tn.network.core.models.data.payapi.Stock;

public class PaymentMembershipPackageCard extends PaymentPackageCard {
    private TextView specialProposition;
    private String specialPropositionText;
    /**
     * Converts a 0–255 drawable alpha to a 0.0–1.0 view alpha; for example, 128 / 255 gives about
     * 0.5.
     */
    private static final float MAX_DRAWABLE_ALPHA = 255f;

    public PaymentMembershipPackageCard(Context context, Stock stock, float scale) {
        super(context, stock, scale);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_payment_membership_card;
    }

    @Override
    protected void initUI() {
        super.initUI();

        specialProposition = (TextView) findViewById(R.id.special_proposition);
        // The text must already be set before attachment, because a later call to
        // setSpecialPropositionText only stores the string and does not update the label.
        if (!TextUtils.isEmpty(specialPropositionText)) {
            specialProposition.setText(specialPropositionText);
        }

    }

    @Override
    public void setHighlightAlpha(int alpha) {
        super.setHighlightAlpha(alpha);
        // With empty text the label keeps the visibility and alpha from its layout; otherwise
        // every highlight change forces it visible.
        if (!TextUtils.isEmpty(specialPropositionText)) {
            specialProposition.setVisibility(View.VISIBLE);
            specialProposition.setAlpha(alpha / MAX_DRAWABLE_ALPHA);
        }
    }

    public void setSpecialPropositionText(String specialPropositionText) {
        this.specialPropositionText = specialPropositionText;
    }

}
