package com.apps.sdk.ui.widget.payment;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.model.payment.PaymentBundle;

import java.util.List;
import java.util.Locale;

import tn.network.core.models.data.payapi.Stock;

/**
 * Selectable row for one feature bundle: its title, the texts describing what it gives and its
 * price.
 */
public class FeaturePaymentItem extends FrameLayout {

    private PaymentBundle bundle;
    private TextView title;
    private TextView price;
    private LinearLayout textsContainer;

    public FeaturePaymentItem(Context context) {
        super(context);
        init();
    }

    protected void init() {
        inflate(getContext(), getLayoutId(), this);
        setBackgroundResource(R.drawable.bg_membership_pay_item);
        setClickable(true);
        title = (TextView) findViewById(R.id.title);
        price = (TextView) findViewById(R.id.price);
        textsContainer = (LinearLayout) findViewById(R.id.feature_texts_container);
    }

    protected int getLayoutId() {
        return R.layout.item_pay_feature;
    }

    public void bindPaymentFeature(PaymentBundle bundle) {
        this.bundle = bundle;
        Stock stock = bundle.getStock();
        if (!TextUtils.isEmpty(stock.getPackageTitle())) {
            title.setText(Html.fromHtml(stock.getPackageTitle()));
        } else {
            title.setText(stock.getDescription());
        }
        String periodName = new PaymentPeriodFormatter(getContext()).formatPeriod(stock.getPeriodType());
        price.setText(String.format(Locale.getDefault(), "%s %.2f %s", stock.getCurrencySymbol(), stock.getAmount(), periodName));

        textsContainer.removeAllViews();
        List<String> texts = bundle.getTexts();
        if (texts != null) {
            for (String text : texts) {
                TextView textView = (TextView) inflate(getContext(), R.layout.item_pay_feature_text, null);
                textView.setText(Html.fromHtml(text));
                textsContainer.addView(textView);
            }
        }
        textsContainer.setVisibility(textsContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The stock of the bound bundle, bought when this row is the selected one.
     */
    public Stock getSelectedStock() {
        return bundle != null ? bundle.getStock() : null;
    }
}
