package com.apps.sdk.ui.widget.payment;

import android.content.Context;

import com.apps.sdk.R;

/**
 * Turns a stock's period type ("D", "W", "M" or "Y", any case) into the words shown after a
 * price, such as "per day".
 */
public class PaymentPeriodFormatter {

    private final Context context;

    public PaymentPeriodFormatter(Context context) {
        this.context = context;
    }

    /**
     * An unknown or missing period type gives an empty string, so the price stands alone.
     */
    public String formatPeriod(String periodType) {
        if (periodType == null) {
            return "";
        }
        switch (periodType.toUpperCase()) {
            case "D":
                return context.getString(R.string.payment_period_day);
            case "W":
                return context.getString(R.string.payment_period_week);
            case "M":
                return context.getString(R.string.payment_period_month);
            case "Y":
                return context.getString(R.string.payment_period_year);
            default:
                return "";
        }
    }
}
