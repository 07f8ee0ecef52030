/*
 * A payment banner shaped as a full card in a card stack. Its corner layout spans the screen width
 * minus side padding. Its height is the screen height minus two toolbar heights and the top and
 * bottom card padding, each counted twice. A tap anywhere on the card runs the inherited upgrade
 * listener.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.banner.LikeOrNotPaymentBanner;
import com.apps.sdk.util.Utils;

public class LikeOrNotPaymentCardBdu extends LikeOrNotPaymentBanner {

    public LikeOrNotPaymentCardBdu(Context context) {
        super(context);
        // Sizes the card as soon as the base banner is built.
        showBanner();
    }

    @Override
    public void showBanner() {
        super.showBanner();
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.CardStack_Padding_LeftRight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = Utils.getScreenHeight(getContext());

        // With a screen of 1920 px, a toolbar of 168 px and a padding of 24 px, the height is 1920
        // - 336 - 48 = 1536.
        layoutParams.height = height -
                (getContext().getResources().getDimensionPixelSize(R.dimen.Homepage_BDU_Toolbar_Height)) * 2 -
                2 * getContext().getResources().getDimensionPixelSize(R.dimen.CardStack_Padding_BottomTop);

        layoutParams.setMargins(padding, 0, padding, 0);
        findViewById(R.id.banner_corner_layout).setLayoutParams(layoutParams);
        this.setOnClickListener(upgradeClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.like_or_not_payment_card_bdu;
    }

    /**
     * Empty body, so no per-child listeners are assigned here; the single root listener from
     * showBanner handles taps.
     */
    @Override
    protected void assignClickListeners(ViewGroup viewGroup) {

    }
}
