/*
 * Opens the payment screen from whichever activity the application's fragment mediator currently
 * holds. The StartPaymentInfo is put into the intent as an extra keyed by its class's canonical
 * name, so the receiving screen must read it back under that same key.
 */
package com.apps.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.model.payment.StartPaymentInfo;
import com.apps.sdk.ui.activity.PaymentActivity;

public class ActivityMediator {
    private DatingApplication application;

    public ActivityMediator(Context context) {
        application = (DatingApplication) context.getApplicationContext();
    }

    public void showPaymentActivity(StartPaymentInfo buyStartPaymentInfo) {
        // Needs the fragment mediator to be holding an activity at call time, because that
        // activity both builds the intent and starts the new screen.
        Activity activity = application.getFragmentMediator().getActivity();
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(StartPaymentInfo.class.getCanonicalName(), buyStartPaymentInfo);
        activity.startActivity(intent);
    }
}
