/*
 * A payment banner shaped as a card in a card stack. Its height is the screen height minus two
 * toolbar heights and twice the left-right card padding, with that padding also as side margins. A
 * tap anywhere on the card runs the inherited upgrade listener.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.banner.LikeOrNotPaymentBanner;
import com.apps.sdk.util.Utils;

public class LikeOrNotPaymentCardUFI extends LikeOrNotPaymentBanner {

    public LikeOrNotPaymentCardUFI(Context context) {
        super(context);
        showBanner();
    }

    @Override
    public void showBanner() {
        super.showBanner();
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.CardStack_Padding_LeftRight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = Utils.getScreenHeight(getContext());

        // The left-right padding is subtracted vertically here: a screen of 1920 px, a toolbar of
        // 168 px and a padding of 24 px give 1920 - 336 - 48 = 1536.
        layoutParams.height = height - (getContext().getResources().getDimensionPixelSize(R.dimen.Homepage_BDU_Toolbar_Height)) * 2
                - 2 * getContext().getResources().getDimensionPixelSize(R.dimen.CardStack_Padding_LeftRight);

        layoutParams.setMargins(padding, 0, padding, 0);
        findViewById(R.id.banner_corner_layout).setLayoutParams(layoutParams);
        this.setOnClickListener(upgradeClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.like_or_not_payment_card_ufi;
    }

    /**
     * Empty body, so taps are handled only by the root listener set in showBanner.
     */
    @Override
    protected void assignClickListeners(ViewGroup viewGroup) {

    }
}
