/*
 * Lets the user pick one feature package and continue with it, and can show a success note after a
 * membership purchase. onCreate reads the StartPaymentInfo and the after_membership_purchased flag
 * from the arguments. onViewCreated wires up the continue button, the single-selection container
 * and an extra feature description section. initFeaturesList builds bundles from the payment
 * strategy, adds one feature item per bundle, preselects one, and shows the extra section only if
 * the strategy reports more descriptions. It runs for a logged-in user when the activity is
 * created, or on a PaymentZoneAction while the container is empty.
 */
package com.apps.sdk.ui.fragment.payment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.events.payment.BusEventStockSelected;
import com.apps.sdk.model.payment.PaymentBundle;
import com.apps.sdk.model.payment.StartPaymentInfo;
import com.apps.sdk.payment.IPaymentStrategy;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.ui.widget.SingleSelectedLinearLayout;
import com.apps.sdk.ui.widget.payment.FeatureDescriptionSection;
import com.apps.sdk.ui.widget.payment.FeaturePaymentItem;
import com.rey.material.widget.Button;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tn.network.core.models.data.payapi.Stock;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.phoenix.api.actions.payapi.PaymentZoneAction;

public class AltPayFeaturesFragment extends BaseFragment {
    private StartPaymentInfo paymentInfo;
    private SingleSelectedLinearLayout featuresContainer;
    private Button continueButton;
    private boolean needToShowSuccessfulPaymentMessage;
    private View otherFeaturesView;

    private Map<Integer, List<String>> featureTexts = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        paymentInfo = arguments.getParcelable(StartPaymentInfo.class.getCanonicalName());
        // A missing flag reads as false, so the success prompt stays hidden.
        needToShowSuccessfulPaymentMessage = arguments.getBoolean("after_membership_purchased");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_alt_features, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        continueButton = (Button) getView().findViewById(R.id.payment_button_continue);
        continueButton.setOnClickListener(continueClickListener);
        featuresContainer = (SingleSelectedLinearLayout) getView().findViewById(R.id.payment_features_container);

        // Shown only when the arguments asked for it; otherwise the layout's own visibility for
        // the prompt is kept.
        if (needToShowSuccessfulPaymentMessage) {
            getView().findViewById(R.id.payment_successful_prompt).setVisibility(View.VISIBLE);
        }

        ViewGroup otherFeaturesContainer = (ViewGroup) getView().findViewById(R.id.other_features_container);
        otherFeaturesView = new FeatureDescriptionSection(getContext());
        otherFeaturesContainer.addView(otherFeaturesView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getApplication().getNetworkManager().isLoggedIn()) {
            initFeaturesList();
        }
    }

    private View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Takes the stock from whichever item the container reports as selected, then records
            // the features step.
            Stock selectedStock = getSelectedStock();

            getEventBus().post(new BusEventStockSelected(selectedStock));
            getApplication().getPaymentManager().setCurrentPaymentType(AltPaymentFragment.PayStep.FEATURES);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        getApplication().getNetworkManager().registerServerActions(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getNetworkManager().unregisterServerActions(this);
    }

    public void onServerAction(PaymentZoneAction serverAction) {
        // Items are added only when the container is empty, so repeated actions do not add the
        // same items again.
        if (featuresContainer.getChildCount() == 0) {
            initFeaturesList();
        }
    }

    private void initFeaturesList() {
        PaymentVariantData paymentVariant = paymentInfo.getPaymentVariant();
        IPaymentStrategy paymentStrategy = getApplication().getPaymentManager().getPaymentStrategy();
        List<PaymentBundle> bundles = paymentStrategy.createPaymentBundles(paymentVariant.getActions());
        for (PaymentBundle bundle : bundles) {
            FeaturePaymentItem item = getApplication().getUiConstructor().createFeatureItem();
            item.bindPaymentFeature(bundle);
            featuresContainer.addView(item);
            // A single bundle is always selected. Otherwise every default-flagged bundle sets its
            // index, so with several defaults the last one added sets it last.
            if(bundles.size() == 1 || bundle.getStock().isDefault()) {
                featuresContainer.setSelectedIndex(bundles.indexOf(bundle));
            }
        }
        // The extra description section is hidden when the strategy reports nothing more to show.
        showMoreFeatureDescriptions(paymentStrategy.hasMoreFeatureDescriptions());
    }

    private void showMoreFeatureDescriptions(boolean show) {
        otherFeaturesView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The selected view must be a FeaturePaymentItem; the stock comes from that item rather than
     * directly from its bundle.
     */
    private Stock getSelectedStock() {
        FeaturePaymentItem featurePaymentItem = (FeaturePaymentItem) featuresContainer.getSelectedItem();
        return featurePaymentItem.getSelectedStock();
    }

}
