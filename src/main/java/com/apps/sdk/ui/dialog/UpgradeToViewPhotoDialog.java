/*
 * Shows an upgrade prompt for viewing a user's photo. The user id and the payment variant come
 * from the arguments. The upgrade button closes the dialog and then opens the payment page for
 * that user, but only if the payment data has actions.
 */
package com.apps.sdk.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

import tn.network.core.models.data.payment.PaymentVariantData;

public class UpgradeToViewPhotoDialog extends DialogFragment {

    public static final String USER_ID = "user_id";
    public static final String PAYMENT_DATA = "payment_data";

    private View upgradeButton;

    private String userId;
    private PaymentVariantData paymentVariantData;

    private DatingApplication application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogNoTitle);
        super.onCreate(savedInstanceState);
        // Arguments must be present. Both values are read once here and kept in fields.
        Bundle args = getArguments();
        userId = args.getString(USER_ID);
        paymentVariantData = args.getParcelable(PAYMENT_DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_upgrade_to_view_photo, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application is set here, before initUI attaches the listener that leads to
        // showPaymentPage.
        application = (DatingApplication) getActivity().getApplication();
        initUI();
    }

    private void initUI() {
        upgradeButton = getView().findViewById(R.id.btn_upgrade);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first. showPaymentPage then runs on this same object,
                // whose fields are still set.
                dismiss();
                showPaymentPage();
            }
        });
    }

    public void showPaymentPage() {
        // If the payment data is null or has no actions, nothing opens, yet the dialog has already
        // been dismissed.
        if (paymentVariantData != null && paymentVariantData.hasActions()) {
            application.getPaymentManager().showPaymentPage(paymentVariantData, userId);
        }
    }
}
