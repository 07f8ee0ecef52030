/*
 * A CardView that shows one Stock's title and per-day price, and can be scaled and highlighted as
 * it slides in the pager. Layout inflation and view lookup happen in onAttachedToWindow rather
 * than the constructor, so the text views and border drawable exist only once the card is
 * attached. Subclasses swap the layout through getLayoutId and extend initUI.
 */
package com.apps.sdk.ui.widget.billing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;

import java.util.Locale;

import tn.network.core.models.data.payapi.Stock;

public class PaymentPackageCard extends CardView {
    protected final Stock stock;
    private TextView packageName;
    private TextView price;
    private Drawable backgroundDrawable;
    private View rootBorder;

    public PaymentPackageCard(Context context, Stock stock, float scale) {
        super(context);
        this.stock = stock;
        // Scale applies to the card view itself, so it can be set before any child views exist.
        setScaleBoth(scale);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init(getContext());
    }

    protected int getLayoutId() {
        return R.layout.layout_payment_card;
    }

    private void init(Context context) {
        // Passing this as root adds the inflated layout's children directly into the card.
        inflate(context, getLayoutId(), this);

        int unscaledElevation = getResources().getDimensionPixelOffset(R.dimen.Payment_PackagePager_Border_Elevation);

        setRadius(getResources().getDimensionPixelOffset(R.dimen.Payment_PackagePager_Border_Radius));

        // The border drawable is kept so setHighlightAlpha can change its alpha later, which
        // requires the card to be attached.
        backgroundDrawable = getResources().getDrawable(R.drawable.bg_payment_card_border);

        rootBorder = findViewById(R.id.root_border);

        setMaxCardElevation(unscaledElevation);
        setCardElevation(unscaledElevation);
        setPreventCornerOverlap(false);

        initUI();
    }

    protected void initUI() {
        price = (TextView) findViewById(R.id.price);
        packageName = (TextView) findViewById(R.id.package_name);

        // The title is parsed as HTML, so markup in it renders as styling.
        packageName.setText(Html.fromHtml(getStock().getPackageTitle()));

        String day = getResources().getString(R.string.payment_day);

        // One decimal in the default locale; for example, symbol "$", 0.4567 per day and a "day"
        // string give "$0.5/day".
        price.setText(String.format(Locale.getDefault(), "%s%.1f/%s", stock.getCurrencySymbol(), stock.getAmountPerDay(), day));
    }

    public void setHighlightAlpha(int i) {
        // Alpha 0 hides the border and 255 shows it fully. The same drawable instance is mutated
        // and then set as the border background again.
        backgroundDrawable.setAlpha(i);
        rootBorder.setBackground(backgroundDrawable);
    }


    public void setScaleBoth(float scale) {
        setScaleX(scale);
        setScaleY(scale);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The pivot sits at the bottom centre of the measure spec size, so scaling shrinks the
        // card toward its bottom edge.
        setPivotY(specHeight);
        setPivotX(specWidth / 2);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public Stock getStock() {
        return stock;
    }
}
