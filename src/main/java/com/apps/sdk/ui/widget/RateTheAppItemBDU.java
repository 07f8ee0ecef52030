package com.apps.sdk.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

/**
 * Search grid banner asking the user to rate the app; its button opens the review screen.
 */
public class RateTheAppItemBDU extends FrameLayout {

    public RateTheAppItemBDU(Context context) {
        super(context);
        inflate(context, R.layout.item_rate_the_app_bdu, this);
        // The banner has only a code constructor; its button asks the application's fragment
        // mediator to show the review screen.
        findViewById(R.id.rate_the_app_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DatingApplication) getContext().getApplicationContext()).getFragmentMediator().showReviewScreen();
            }
        });
    }
}
