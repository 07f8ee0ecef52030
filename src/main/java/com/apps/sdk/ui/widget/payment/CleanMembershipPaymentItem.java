package com.apps.sdk.ui.widget.payment;

import android.content.Context;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

import java.util.Locale;

import tn.network.core.models.data.payapi.Stock;

/**
 * Plain membership row: the period length, the total price and, beneath, the price per day.
 */
public class CleanMembershipPaymentItem extends MembershipPaymentItem {

    public CleanMembershipPaymentItem(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        inflate(getContext(), getLayoutId(), this);
        setBackgroundResource(R.drawable.bg_clean_membership_pay_item);
        setClickable(true);
        title = (TextView) findViewById(R.id.title);
        pricePerPeriod = (TextView) findViewById(R.id.price_per_period);
        priceTotal = (TextView) findViewById(R.id.price_total);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_pay_clean_membership;
    }

    @Override
    public void bindPaymentItem(Stock stock, Stock altStock) {
        this.stock = stock;
        DatingApplication app = (DatingApplication) getContext().getApplicationContext();
        app.getPaymentManager().processStockIntroPrice(stock);

        title.setText(stock.getPeriodInDays() + " " + getResources().getString(R.string.payment_days_lowercase));
        priceTotal.setText(String.format(Locale.getDefault(), "%s %.2f", stock.getCurrencySymbol(), stock.getAmount()));

        String periodName = new PaymentPeriodFormatter(getContext()).formatPeriod("D");
        pricePerPeriod.setText(String.format(Locale.getDefault(), "%s %.2f %s",
                stock.getCurrencySymbol(), stock.getAmountPerDay(), periodName));
    }
}
