/*
 * Builds the thank-you card of the card stack from a fixed layout, sized the same way as the
 * prompt cards. The card is full width, with side margins from the stack padding, and its height
 * is the screen height minus two toolbar heights and the top and bottom stack padding. No text or
 * background is chosen in code.
 */
package com.apps.sdk.ui.widget.likeornot;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.util.Utils;

public class LikeOrNotThanksCardBdu extends FrameLayout {

    public LikeOrNotThanksCardBdu(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.like_or_not_thanks_card_bdu, this);

        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.CardStack_Padding_LeftRight);
        final FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams
                        (
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                        );
        // Example: a 1920 px screen with a 112 px toolbar and 32 px padding gives 1632 px, applied
        // to the inner container rather than to this FrameLayout.
        layoutParams.height = Utils.getScreenHeight(getContext()) -
                getContext().getResources().getDimensionPixelSize(R.dimen.Homepage_BDU_Toolbar_Height) * 2 -
                2 * getContext().getResources().getDimensionPixelSize(R.dimen.CardStack_Padding_BottomTop);
        layoutParams.setMargins(margin, 0, margin, 0);

        final FrameLayout cardContainer = (FrameLayout) findViewById(R.id.card_stack_corner_layout);
        cardContainer.setLayoutParams(layoutParams);
    }
}
