package com.apps.sdk.ui.widget.payment;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

import java.util.Locale;

import tn.network.core.models.data.payapi.Stock;

/**
 * List row for one membership stock: its title, its price per period and its total price. The
 * row is selectable; the list marks the chosen one.
 */
public class MembershipPaymentItem extends FrameLayout {

    protected Stock stock;
    protected TextView title;
    protected TextView pricePerPeriod;
    protected TextView priceTotal;

    public MembershipPaymentItem(Context context) {
        super(context);
        init();
    }

    protected void init() {
        inflate(getContext(), getLayoutId(), this);
        setBackgroundResource(R.drawable.bg_membership_pay_item);
        setClickable(true);
        title = (TextView) findViewById(R.id.title);
        pricePerPeriod = (TextView) findViewById(R.id.price_per_period);
        priceTotal = (TextView) findViewById(R.id.price_total);
    }

    protected int getLayoutId() {
        return R.layout.item_pay_membership;
    }

    /**
     * Binds the stock; altStock is the list's default stock, which this row may be compared
     * with.
     */
    public void bindPaymentItem(Stock stock, Stock altStock) {
        this.stock = stock;
        DatingApplication app = (DatingApplication) getContext().getApplicationContext();
        app.getPaymentManager().processStockIntroPrice(stock);

        if (!TextUtils.isEmpty(stock.getPackageTitle())) {
            title.setText(Html.fromHtml(stock.getPackageTitle()));
        } else {
            title.setText(stock.getPeriodInDays() + " " + getResources().getString(R.string.payment_days_lowercase));
        }

        PaymentPeriodFormatter formatter = new PaymentPeriodFormatter(getContext());
        String periodName = formatter.formatPeriod(stock.getPeriodType());
        pricePerPeriod.setText(String.format(Locale.getDefault(), "%s %.2f %s",
                stock.getCurrencySymbol(), stock.getAmountPerPeriod(), periodName));

        String totalPrompt = getResources().getString(R.string.payment_total_prompt);
        priceTotal.setText(String.format(Locale.getDefault(), "%s %s %.2f",
                totalPrompt, stock.getCurrencySymbol(), stock.getAmount()));
        priceTotal.setVisibility(VISIBLE);
    }

    public Stock getStock() {
        return stock;
    }
}
