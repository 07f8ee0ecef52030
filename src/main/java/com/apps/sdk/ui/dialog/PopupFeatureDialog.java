/*
 * Shows a full-width, frameless popup with the current user's photo, offering either to close or
 * to open the payment page for the popup-features zone. The view is built in onCreateView, but the
 * application field used by showPaymentPage is only assigned in onActivityCreated. The payment
 * call therefore depends on that lifecycle step having run first.
 */
package com.apps.sdk.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.ui.widget.UserRoundedPhoto;

public class PopupFeatureDialog extends DialogFragment {

    private DatingApplication application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set here, before the dialog window exists, so the frameless full-width
        // theme applies to it.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogNoTitle_FullWidth);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_popup_feature, container, false);

        UserRoundedPhoto userPhotoView = (UserRoundedPhoto) root.findViewById(R.id.user_photo);
        // The application is read from the context here because the application field is not yet
        // assigned this early in the lifecycle.
        userPhotoView.bindData(((DatingApplication) getContext().getApplicationContext()).getUserManager().getCurrentUser());

        root.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.getfeature_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment page is requested first and the popup is dismissed afterwards.
                showPaymentPage();
                dismiss();
            }
        });

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        application = (DatingApplication) getActivity().getApplication();
    }

    public void showPaymentPage() {
        // The application field must already be set, which happens in onActivityCreated.
        application.getPaymentManager().showPaymentPage(PaymentZone.POPUP_FEATURES);
    }
}
