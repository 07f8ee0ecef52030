/*
 * A payment banner tied to one PaymentZone that starts hidden. bindPaymentZone stores the zone and
 * refreshes visibility: the banner is visible only if the payment manager reports a payment URL
 * for the zone. refreshBanner can re-check later, and hideBanner forces it hidden. One listener
 * serves both the inner button and the whole banner, opening the zone's payment page.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.manager.PaymentManager;
import com.apps.sdk.model.payment.PaymentZone;

public class DoMoreBannerVID extends FrameLayout {

    private DatingApplication application;
    private PaymentManager paymentManager;
    private PaymentZone paymentZone;

    private View paymentButton;

    public DoMoreBannerVID(Context context) {
        super(context);
        init();
    }

    public DoMoreBannerVID(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        application = (DatingApplication) getContext().getApplicationContext();
        paymentManager = application.getPaymentManager();

        inflate(getContext(), getLayoutId(), this);
        // The banner stays hidden until bindPaymentZone or refreshBanner finds a payment URL for a
        // bound zone.
        setVisibility(View.GONE);

        paymentButton = findViewById(R.id.payment_button);
        // buttonClickListener is a field initializer, so it is already set when the constructor
        // body calls init.
        paymentButton.setOnClickListener(buttonClickListener);
        setOnClickListener(buttonClickListener);
    }

    public void bindPaymentZone(PaymentZone zone) {
        this.paymentZone = zone;
        refreshBanner();
    }

    public void refreshBanner(){
        setVisibility((paymentZone != null) && paymentManager.isPaymentUrlExist(paymentZone)? View.VISIBLE : View.GONE);
    }

    public void hideBanner() {
        setVisibility(View.GONE);
    }

    private OnClickListener buttonClickListener = new OnClickListener(){
        @Override
        public void onClick(View v) {
            // These checks repeat refreshBanner's rule, so a tap does nothing if no zone is bound
            // or its URL is gone. The active zone is recorded before the page opens.
            if (paymentZone != null) {
                if (paymentManager.isPaymentUrlExist(paymentZone)) {
                    application.getPaymentManager().setCurrentActivePaymentZone(paymentZone);
                    application.getPaymentManager().showPaymentPage(paymentZone);
                }
            }
        }
    };

    @LayoutRes
    public int getLayoutId() {
        return R.layout.banner_do_more_vid;
    }

}
