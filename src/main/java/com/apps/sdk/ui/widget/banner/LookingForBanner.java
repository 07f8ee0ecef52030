/*
 * The profile "looking for" payment banner; subclasses change only getLayoutId. It starts hidden
 * with HTML-formatted text, and bindPaymentVariant shows it only when the given variant has
 * actions. A tap on the button or the body logs three analytics events. It then opens the payment
 * page for the stored variant and user, with LOOKING_FOR as the via zone.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;

import tn.network.core.models.data.payment.PaymentVariantData;

public class LookingForBanner extends LinearLayout {
    private TextView bannerText;
    private PaymentVariantData paymentVariant;
    private String userId;

    private View paymentButton;

    protected DatingApplication application;

    public LookingForBanner(Context context) {
        super(context);
        init();
    }

    private void init(){
        setOrientation(LinearLayout.VERTICAL);
        application = (DatingApplication) getContext().getApplicationContext();

        // getLayoutId is overridable and called from the constructor, so overrides must not read
        // their own instance fields.
        inflate(getContext(), getLayoutId(), this);
        setVisibility(View.GONE);

        paymentButton = findViewById(R.id.payment_button);
        paymentButton.setOnClickListener(buttonClickListener);
        setOnClickListener(buttonClickListener);

        bannerText = (TextView)findViewById(R.id.banner_text);
        // A layout without banner_text is accepted, and its text is then left as the layout
        // defines it.
        if (bannerText != null) {
            String bannerString = getResources().getString(R.string.banner_looking_for);
            bannerText.setText(Html.fromHtml(bannerString));
        }
    }

    public void bindPaymentVariant(PaymentVariantData paymentVariant, String userId) {
        this.paymentVariant = paymentVariant;
        this.userId = userId;
        setVisibility(((paymentVariant != null) && paymentVariant.hasActions()) ? View.VISIBLE : View.GONE);
    }

    public void hideBanner() {
        setVisibility(View.GONE);
    }

    private OnClickListener buttonClickListener = new OnClickListener(){
        @Override
        public void onClick(View v) {
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.OTHERPROFILE_CLICK_FULLMEMBER_OK);
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_USERPROFILELOOKINGFOR_OK);
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VIA_PAYMENT_TRACK);
            // Analytics are logged on every tap, even without actions. The via zone is set on the
            // variant before the page opens, and the active zone is recorded after.
            if (paymentVariant.hasActions()) {
                paymentVariant.setVia(PaymentZone.LOOKING_FOR.getPhoenixZone());
                application.getPaymentManager().showPaymentPage(paymentVariant, userId);
                application.getPaymentManager().setCurrentActivePaymentZone(PaymentZone.LOOKING_FOR);
            }
        }
    };

    @LayoutRes
    public int getLayoutId() {
        return R.layout.banner_user_profile_looking_for;
    }

}
