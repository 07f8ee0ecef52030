package com.apps.sdk.module.likeornot.hh.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.remarketing.BannerImageView;
import com.apps.sdk.remarketing.RemarketingManager;

/**
 * Remarketing card among the like-or-not cards: a banner of the like-or-not placement (a tap on it
 * opens the banner's target) with the skip button below, so the user can pass it like a user card.
 */
public class LikeOrNotRemarketingCard extends FrameLayout implements LikeOrNotCardView {

    private BannerImageView bannerView;
    private View controls;
    private LikeOrNotUserCardListener listener;

    public LikeOrNotRemarketingCard(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflated into this card itself, so the views below are found on it.
        inflate(getContext(), R.layout.like_or_not_remarketing_card_hh, this);
        bannerView = (BannerImageView) findViewById(R.id.like_or_not_remarketing_banner);
        controls = findViewById(R.id.like_or_not_controls);
        // The skip button is the only control; a tap on the banner is left to the banner view.
        findViewById(R.id.like_or_not_button_skip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set and while the card is disabled.
                if (listener != null && isEnabled()) {
                    listener.onSkipClick();
                }
            }
        });
        // The manager binds a banner of this placement into the view when one is available.
        ((DatingApplication) getContext().getApplicationContext()).getRemarketingManager()
                .requestBanner(bannerView, RemarketingManager.RemarketingPlacement.LIKE_OR_NOT);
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
        controls.setAlpha(alpha);
    }
}
