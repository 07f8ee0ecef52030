/*
 * A payment banner shaped as a card in a card stack. Its height is the screen height minus two
 * action bar heights, a status bar dummy height and the action-buttons container height, with side
 * padding as margins. A tap anywhere runs the inherited upgrade listener. It reuses the ufi card
 * layout.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.banner.LikeOrNotPaymentBanner;
import com.apps.sdk.util.Utils;

public class LikeOrNotPaymentCardGEO extends LikeOrNotPaymentBanner {

    public LikeOrNotPaymentCardGEO(Context context) {
        super(context);
        showBanner();
    }

    @Override
    public void showBanner() {
        super.showBanner();
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.CardStack_Padding_LeftRight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = Utils.getScreenHeight(getContext());

        // With a screen of 1920 px, an action bar of 168 px, a status dummy of 72 px and a buttons
        // container of 240 px, the height is 1920 - 336 - 72 - 240 = 1272.
        layoutParams.height = height -
                2 * getResources().getDimensionPixelSize(R.dimen.action_bar_height) -
                getResources().getDimensionPixelSize(R.dimen.TranslucentStatusBar_Dummy_Height) -
                getResources().getDimensionPixelSize(R.dimen.LikeOrNotGeo_ActionButtonsContainerHeight);

        layoutParams.setMargins(padding, 0, padding, 0);
        findViewById(R.id.banner_corner_layout).setLayoutParams(layoutParams);
        this.setOnClickListener(upgradeClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.like_or_not_payment_card_ufi;
    }

    /**
     * Empty body, so no child listeners are assigned; the root listener set in showBanner handles
     * taps.
     */
    @Override
    protected void assignClickListeners(ViewGroup viewGroup) {

    }
}
