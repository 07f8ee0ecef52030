/*
 * Runs the alternative payment flow as child fragments swapped in fragment_container: membership
 * or feature selection, then a success or failure screen. A new screen starts at MEMBERSHIP for
 * unpaid users and at FEATURES for paid ones; after recreation only the step fields are restored
 * from saved state. When a stock is selected and the payment way is GOOGLE, the current step is
 * saved as the origin and the strategy's buyStock is called. On success the payment zones are
 * reloaded, and their arrival either moves from membership to features or leaves the screen. On
 * failure the failed fragment is shown, with this fragment as its retry listener. Event bus
 * registration spans onStart to onStop.
 */
package com.apps.sdk.ui.fragment.payment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.payment.BusEventAltPaymentFailed;
import com.apps.sdk.events.payment.BusEventAltPaymentSuccess;
import com.apps.sdk.events.payment.BusEventStockSelected;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.model.payment.StartPaymentInfo;
import com.apps.sdk.ui.fragment.BaseFragment;

import tn.network.core.models.data.payapi.Stock;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.payment.PaymentWay;
import tn.phoenix.api.actions.payapi.PaymentZoneAction;

public class AltPaymentFragment extends BaseFragment implements AltPaymentFailedFragment.RetryPaymentListener {

    private static final String CURRENT_STEP_KEY = "current_step";
    private static final String PAYMENT_ORIGIN_STEP_KEY = "payment_origin_step";

    /**
     * Both steps start as UNKNOWN so onSaveInstanceState always has a name to store.
     */
    private PayStep currentPaymentStep = PayStep.UNKNOWN;
    private PayStep paymentOriginStep = PayStep.UNKNOWN;
    private StartPaymentInfo paymentInfo;

    public enum PayStep {
        MEMBERSHIP,
        FEATURES,
        FEATURES_AFTER_MEMBERSHIP,
        PAYMENT,
        SUCCESS,
        FAILED,
        UNKNOWN
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        paymentInfo = args.getParcelable(StartPaymentInfo.class.getCanonicalName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_alt, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On recreation the child fragment manager restores the child fragments itself, so no new
        // transaction is made and only the step fields are read back.
        if (savedInstanceState == null) {
            PayStep firstStep;
            if (!getApplication().getUserManager().getCurrentUser().isPaid()) {
                firstStep = PayStep.MEMBERSHIP;
            } else {
                firstStep = PayStep.FEATURES;
            }
            showStep(firstStep);
        } else {
            restoreState(savedInstanceState);
        }

    }

    /**
     * After showing the step, MEMBERSHIP and FEATURES also record a payment visit with the
     * variant's via and user id; for the GOOGLE payment way the page open is tracked under the
     * zone resolved from via, or, when no zone matches, as error events with via appended.
     */
    private void showStep(PayStep which) {
        showStep(which, null);
        if (which == PayStep.MEMBERSHIP || which == PayStep.FEATURES) {
            PaymentVariantData paymentVariant = paymentInfo.getPaymentVariant();
            String via = paymentVariant.getVia();
            getApplication().getNetworkManager().requestTrackPaymentVisitAction(via, paymentInfo.getUserId());
            if (paymentInfo.getPaymentVariant().getPaymentWay().equals(PaymentWay.GOOGLE)) { //GOOGLE GW, track payment page open
                PaymentZone zone = PaymentZone.valueByVia(via);
                if (zone != null) {
                    getApplication().getAnalyticsManager().trackEvent(Tracking.Category.PAYMENT_GW, Tracking.Action.OPEN, zone.name());
                } else {
                    getApplication().getAnalyticsManager().trackEvent(Tracking.Category.PAYMENT_GW, Tracking.Action.OPEN, "tell_about_error_to_android_team_TL");
                    getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_GETERROR_FAILEDPAYZONE + via);
                }
            }
        }
    }

    /**
     * Every child fragment receives the payment info under its canonical class name; steps with no
     * case here, such as PAYMENT and UNKNOWN, leave fragment null, so no transaction is made and
     * only the SHOW event is tracked.
     */
    private void showStep(PayStep which, Stock stock) {
        Fragment fragment = null;
        Bundle args = new Bundle();
        args.putParcelable(StartPaymentInfo.class.getCanonicalName(), paymentInfo);
        switch (which) {
            case MEMBERSHIP:
                currentPaymentStep = PayStep.MEMBERSHIP;
                fragment = getApplication().getFragmentMediator().createMembershipFragment();
                break;
            case FEATURES_AFTER_MEMBERSHIP:
                currentPaymentStep = PayStep.FEATURES;
                fragment = createFeaturesFragment();
                // AltPayFeaturesPagerFragment reads this flag to show its successful-payment
                // prompt.
                args.putBoolean("after_membership_purchased", true);
                break;
            case FEATURES:
                currentPaymentStep = PayStep.FEATURES;
                fragment = createFeaturesFragment();
                getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_GOTO_FEATURE_OK);
                break;
            case SUCCESS:
                currentPaymentStep = PayStep.SUCCESS;
                fragment = new AltPaymentSuccessFragment();
                break;
            case FAILED:
                currentPaymentStep = PayStep.SUCCESS;
                fragment = createPaymentFailedFragment();
                // FAILED needs a non-null stock, since its sku becomes the failed fragment's "sku"
                // argument.
                args.putString("sku", stock.getSku());
                break;
        }
        if (fragment != null) {
            fragment.setArguments(args);
            String name = fragment.getClass().getCanonicalName();
            // Each screen replaces the previous one and is pushed on the back stack under its
            // class name, which getBackStackStepByFragmentName matches on back press.
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, name).addToBackStack(name).commit();
        }
        getApplication().getAnalyticsManager().trackEvent(Tracking.Category.PAYMENT_GW, Tracking.Action.SHOW, which.name());
    }

    /**
     * Picks the pager variant when the payment manager reports the new gateway is needed, else the
     * plain variant.
     */
    private BaseFragment createMembershipFragment() {
        BaseFragment fragment;
        if (getApplication().getPaymentManager().isNewGWNeeded()) {
            fragment = new AltMembershipPagerFragment();
        } else {
            fragment = new AltMembershipFragment();
        }
        return fragment;
    }

    private BaseFragment createFeaturesFragment() {
        BaseFragment fragment;
        if (getApplication().getPaymentManager().isNewGWNeeded()) {
            fragment = new AltPayFeaturesPagerFragment();
        } else {
            fragment = new AltPayFeaturesFragment();
        }
        return fragment;
    }

    private AltPaymentFailedFragment createPaymentFailedFragment() {
        AltPaymentFailedFragment fragment = new AltPaymentFailedFragment();
        // Set directly here; a failed fragment recreated by the system falls back to
        // getParentFragment, which is this fragment.
        fragment.setOnRetryClickListener(this);
        return fragment;
    }

    @Override
    public void retryPaymentClicked(String failedSku) {
        showStep(PayStep.PAYMENT, getApplication().getPaymentManager().getStockById(failedSku));
    }

    public void onEvent(BusEventStockSelected event) {
        if (paymentInfo.getPaymentVariant().getPaymentWay() == PaymentWay.GOOGLE) {
            //Google payment will proceed, save the step it started from
            paymentOriginStep = currentPaymentStep;

            getApplication().getAnalyticsManager().trackEvent(Tracking.Category.PAYMENT_GW, Tracking.Action.SELECT, event.getStock().getSku());
            getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.PAYMENT_SELECT_PACKAGETYPE_OK);
            getApplication().getPaymentManager().getPaymentStrategy().buyStock(event.getStock());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getEventBus().register(this);

        // When not logged in, a reconnect is started; the BusEventLogin handler below then hides
        // the "Connection" progress dialog.
        if (!getApplication().getNetworkManager().isLoggedIn()) {
            getApplication().getNetworkManager().reconnect();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventLogin event) {
        getApplication().getDialogHelper().hideProgressDialog("Connection");
    }

    @Override
    public void onStop() {
        super.onStop();
        getEventBus().unregister(this);
    }

    //Google payment finished, reload the payment zones
    @SuppressWarnings("unused")
    public void onEvent(BusEventAltPaymentSuccess event) {
        // Registration for PaymentZoneAction happens before the request, and onServerAction drops
        // it first, so each success handles one zone response.
        getApplication().getNetworkManager().registerServerAction(this, PaymentZoneAction.class);
        getApplication().getNetworkManager().requestPaymentZones();
    }

    //Payment zones downloaded from the server
    @SuppressWarnings("unused")
    public void onServerAction(PaymentZoneAction action) {
        getApplication().getNetworkManager().unregisterServerAction(this, PaymentZoneAction.class);
        // For example, a purchase started on MEMBERSHIP whose side-menu variant has actions leads
        // to the features step with the success prompt; every other case goes back.
        if (paymentOriginStep == PayStep.MEMBERSHIP) {
            PaymentVariantData paymentVariantData = getApplication().getPaymentManager().getPaymentVariantData(PaymentZone.SIDE_MENU);
            if (paymentVariantData.hasActions()) {
                paymentInfo.setPaymentVariant(paymentVariantData);
                showStep(PayStep.FEATURES_AFTER_MEMBERSHIP);
            } else {
                getActivity().onBackPressed();
            }
        } else {
            getActivity().onBackPressed();
        }
    }

    //Google payment error
    @SuppressWarnings("unused")
    public void onEvent(BusEventAltPaymentFailed failed) {
        showStep(PayStep.FAILED, failed.getStock());
    }

    /**
     * Returns true only when the current step is PAYMENT, popping the child back stack and, with
     * more than one entry, taking the step from the name of the last entry; every other step
     * returns false so the caller handles back.
     */
    public boolean onBackPressed() {
        boolean backHandled = true;
        switch (currentPaymentStep) {
            case PAYMENT:
                FragmentManager childFragmentManager = getChildFragmentManager();
                int backStackEntryCount = childFragmentManager.getBackStackEntryCount();
                if (backStackEntryCount > 1) {
                    currentPaymentStep = getBackStackStepByFragmentName(childFragmentManager.getBackStackEntryAt(backStackEntryCount - 1).getName());
                }
                getChildFragmentManager().popBackStack();
                break;
            default:
                backHandled = false;
                break;
        }
        return backHandled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CURRENT_STEP_KEY, currentPaymentStep.name());
        outState.putString(PAYMENT_ORIGIN_STEP_KEY, paymentOriginStep.name());
    }

    private void restoreState(Bundle savedInstanceState) {
        String currentPayStep = savedInstanceState.getString(CURRENT_STEP_KEY);
        // valueOf needs a saved name; onSaveInstanceState always writes both keys.
        currentPaymentStep = PayStep.valueOf(currentPayStep);
        String originPayStep = savedInstanceState.getString(PAYMENT_ORIGIN_STEP_KEY);
        paymentOriginStep = PayStep.valueOf(originPayStep);
    }

    /**
     * Only the plain membership and features fragment names are recognized; any other name yields
     * UNKNOWN.
     */
    private PayStep getBackStackStepByFragmentName(String name) {
        PayStep step = PayStep.UNKNOWN;
        String membershipFragment = AltMembershipFragment.class.getCanonicalName();
        String featuresFragment = AltPayFeaturesFragment.class.getCanonicalName();
        if (membershipFragment.equals(name)) {
            step = PayStep.MEMBERSHIP;
        } else if (featuresFragment.equals(name)) {
            step = PayStep.FEATURES;
        }
        return step;
    }
}
