package com.apps.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.apps.sdk.R;
import com.apps.sdk.model.payment.StartPaymentInfo;
import com.apps.sdk.ui.fragment.PaymentFragmentWeb;
import com.apps.sdk.ui.fragment.payment.AltPaymentFragment;

import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.payment.PaymentWay;

/**
 * The payment page: the in-app (Google) flow for a Google payment variant, the mobile-site page
 * otherwise. The StartPaymentInfo comes in the intent under its canonical class name and goes on
 * to the fragment under the same key.
 */
public class PaymentActivity extends BaseActivity {

    private static final String PAYMENT_FRAGMENT_TAG = "payment_fragment";

    /**
     * True while the web fragment handles a back press. A nested back press made meanwhile skips
     * the fragment and closes the activity.
     */
    private boolean isBackPressInFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the payment fragment together with its
        // arguments.
        if (savedInstanceState == null) {
            StartPaymentInfo paymentInfo = getIntent().getParcelableExtra(StartPaymentInfo.class.getCanonicalName());
            // Without payment info or a variant there is nothing to pay for, so the activity
            // closes before adding a fragment.
            if (paymentInfo == null || paymentInfo.getPaymentVariant() == null) {
                finish();
                return;
            }
            Fragment fragment = createPaymentFragment(paymentInfo.getPaymentVariant());
            Bundle args = new Bundle();
            // Uses the same key as the intent extra, so the fragment reads it the same way.
            args.putParcelable(StartPaymentInfo.class.getCanonicalName(), paymentInfo);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_container, fragment, PAYMENT_FRAGMENT_TAG)
                    .commit();
        }
    }

    protected Fragment createPaymentFragment(PaymentVariantData paymentVariant) {
        // A payment way that is not Google, null included, gets the mobile-site page.
        if (PaymentWay.GOOGLE.equals(paymentVariant.getPaymentWay())) {
            return new AltPaymentFragment();
        }
        return application.getFragmentMediator().createMobPaymentFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The application sees a payment screen only while this activity is in front.
        application.setPaymentHasUI(true);
    }

    @Override
    protected void onPause() {
        application.setPaymentHasUI(false);
        super.onPause();
    }

    /**
     * The in-app purchase flow is started from the mediator's activity, this one while it is in
     * front, so its result is handed to the payment manager here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        application.getPaymentManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PAYMENT_FRAGMENT_TAG);
        // The fragment gets back first, and the activity closes only when it was not handled.
        boolean handled = false;
        if (fragment instanceof AltPaymentFragment) {
            handled = ((AltPaymentFragment) fragment).onBackPressed();
        } else if (fragment instanceof PaymentFragmentWeb && !isBackPressInFragment) {
            // The web page ends its flow by calling onBackPressed again; that call closes the page.
            isBackPressInFragment = true;
            handled = ((PaymentFragmentWeb) fragment).onBackPressed();
            isBackPressInFragment = false;
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Back on the main screen the payment manager may show its pending popup again.
        application.getPaymentManager().leavePaymentActivity();
        super.onDestroy();
    }
}
