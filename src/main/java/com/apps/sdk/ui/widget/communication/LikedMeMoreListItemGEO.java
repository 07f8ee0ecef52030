/*
 * Shows a "more" tile that opens the WHO_LIKED_ME payment page when tapped, if that zone has a
 * payment URL, and ignores taps otherwise. When the show_counter_for_who_like flag is set, it
 * labels the tile with the number of liked-me items minus seven.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.model.payment.PaymentZone;

public class LikedMeMoreListItemGEO extends FrameLayout {

    private DatingApplication application;
    private TextView userCounter;

    public LikedMeMoreListItemGEO(Context context) {
        super(context);
        inflate(getContext(), getLayoutId(), this);
        application = (DatingApplication) getContext().getApplicationContext();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (application.getPaymentManager().isPaymentUrlExist(PaymentZone.WHO_LIKED_ME)) {
                    application.getPaymentManager().showPaymentPage(PaymentZone.WHO_LIKED_ME);
                }
            }
        });
        if (context.getResources().getBoolean(R.bool.show_counter_for_who_like)) {
            userCounter = findViewById(R.id.user_counter);
            // The count is read once, at construction, and is not refreshed if the list changes
            // later. For example, 10 items show "+3".
            userCounter.setText("+" + String.
                valueOf(((DatingApplication) context.getApplicationContext()).getWhoLikedMeManager().getItems().size() - 7));
        }
    }

    private int getLayoutId() {
        return R.layout.section_who_liked_me_list_item_more_geo;
    }

}
