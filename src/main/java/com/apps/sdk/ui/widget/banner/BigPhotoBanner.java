/*
 * A full-size locked-photo overlay. It reuses MorePhotoBanner's setup with its own layout and
 * makes the whole view clickable. Callers bind a payment variant and a user id. The banner shows
 * only when that variant has actions, and a tap passes both stored values to the
 * upgrade-to-view-photo dialog.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.apps.sdk.R;

import tn.network.core.models.data.payment.PaymentVariantData;

public class BigPhotoBanner extends MorePhotoBanner {

    private PaymentVariantData paymentVariantData;
    private String userId;

    public BigPhotoBanner(Context context) {
        super(context);
    }

    public BigPhotoBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(){
        super.init();
        // This runs from the superclass constructor, before any binding, so a tap at that point
        // would pass the still-null fields.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBannerClick();
            }
        });
    }

    protected void onBannerClick() {
        application.getDialogHelper().showUpgradeToViewPhotoDialog(userId, paymentVariantData);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.section_locked_photo_layer;
    }

    public void bindBannerData(PaymentVariantData paymentVariantData, String userId) {
        this.paymentVariantData = paymentVariantData;
        this.userId = userId;
        // A null variant, or one without actions, sets the banner to GONE so it takes no layout
        // space.
        setVisibility(((paymentVariantData  != null) && paymentVariantData.hasActions())? View.VISIBLE : View.GONE);
    }

    public void hideBanner(){
        setVisibility(View.GONE);
    }

}
