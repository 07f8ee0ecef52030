/*
 * Shows the payment success screen: its close button sends a back press to the activity, and a
 * contact info section initialised with the "result" billing policy action is added below.
 */
package com.apps.sdk.ui.fragment.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.ui.widget.PaymentPageContactInfoSection;

public class AltPaymentSuccessFragment extends BaseFragment {

    private static final String BILLING_POLICY_ACTION = "result";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_alt_success, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initUI();
    }

    private void initUI() {

        // Back is routed through the activity so the hosting flow decides what closes.
        getView().findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Unlike the failure screen, the contacts in this section are left visible.
        ViewGroup infoSectionContainer = (ViewGroup) getView().findViewById(R.id.info_section_container);
        PaymentPageContactInfoSection contactInfoSection = new PaymentPageContactInfoSection(getContext());
        contactInfoSection.initBillingPolicy(BILLING_POLICY_ACTION);
        infoSectionContainer.addView(contactInfoSection);

    }
}
