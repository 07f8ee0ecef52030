/*
 * Builds a prompt card for the card stack by inflating a shared layout and then picking its
 * background and title from the view type. The inner card container gets full width with side
 * margins taken from the stack padding. Its height is the screen height minus two toolbar heights
 * and the top and bottom stack padding. RATE_APP_CARD and FEEDBACK_CARD get their own artwork and
 * text, and every other type falls back to the like-the-app variant.
 */
package com.apps.sdk.ui.widget.likeornot;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.util.Utils;

import tn.network.core.models.data.ILikeOrNotObject;

public class LikeOrNotLikeAppCardBdu extends FrameLayout {

    public LikeOrNotLikeAppCardBdu(@NonNull Context context, ILikeOrNotObject.LikeOrNotViewType type) {
        super(context);
        init(context, type);
    }


    private void init(Context context, ILikeOrNotObject.LikeOrNotViewType type) {
        inflate(context, R.layout.like_or_not_like_app_card_bdu, this);

        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.CardStack_Padding_LeftRight);
        final FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams
                        (
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                        );
        // Example: a 1920 px screen with a 112 px toolbar and 32 px padding gives 1920 - 224 - 64
        // = 1632 px.
        layoutParams.height = Utils.getScreenHeight(getContext()) -
                getContext().getResources().getDimensionPixelSize(R.dimen.Homepage_BDU_Toolbar_Height) * 2 -
                2 * getContext().getResources().getDimensionPixelSize(R.dimen.CardStack_Padding_BottomTop);
        layoutParams.setMargins(margin, 0, margin, 0);

        // The size is set on the inner container found in the inflated layout, not on this
        // FrameLayout itself.
        final FrameLayout cardContainer = (FrameLayout) findViewById(R.id.card_stack_corner_layout);
        cardContainer.setLayoutParams(layoutParams);

        TextView likeCardTitle = (TextView) findViewById(R.id.like_card_title);

        int background;
        int title;
        // The default label comes first, but switch order does not matter: any type not listed,
        // including LIKE_APP_CARD, uses the like-app resources.
        switch (type) {

            // like not like app card
            default:
                background = R.drawable.bg_lon_like_app;
                title = R.string.do_you_like_our_app;
                break;

            // rate app card
            case RATE_APP_CARD:
                background = R.drawable.bg_lon_rate_app;
                title = R.string.how_about_rate_us;
                break;

            // feed back card
            case FEEDBACK_CARD:
                background = R.drawable.bg_lon_feedback;
                title = R.string.how_about_feedback;
                break;
        }

        likeCardTitle.setText(title);
        cardContainer.setBackgroundResource(background);
    }
}
