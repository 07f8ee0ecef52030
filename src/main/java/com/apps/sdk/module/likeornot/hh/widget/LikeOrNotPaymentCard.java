package com.apps.sdk.module.likeornot.hh.widget;

import android.content.Context;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.banner.LikeOrNotPaymentBanner;

/**
 * Payment card among the like-or-not cards: the upgrade banner (any tap on it opens the payment
 * page) with the skip button below, so the user can pass it like a user card.
 */
public class LikeOrNotPaymentCard extends LikeOrNotPaymentBanner implements LikeOrNotCardView {

    private LikeOrNotUserCardListener listener;

    public LikeOrNotPaymentCard(Context context) {
        super(context);
        showBanner();
        View skipButton = findViewById(R.id.like_or_not_button_skip);
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set and while the card is disabled.
                if (listener != null && isEnabled()) {
                    listener.onSkipClick();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.like_or_not_payment_card_hh;
    }

    /**
     * Hides the upgrade part of the card, leaving the banner only.
     */
    public void hideUpgradeContainer() {
        // Only the upgrade part is hidden; the banner and the skip button stay.
        findViewById(R.id.like_or_not_upgrade_container).setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setListener(LikeOrNotUserCardListener listener) {
        this.listener = listener;
    }

    @Override
    public void setControlsAlpha(float alpha) {
        // Only the controls fade; the banner keeps its own alpha.
        findViewById(R.id.like_or_not_controls).setAlpha(alpha);
    }
}
