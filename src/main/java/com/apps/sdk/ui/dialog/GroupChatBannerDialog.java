/*
 * Shows a titleless upsell banner for group chat with a message built from an HTML string
 * resource. The layout is inflated in onCreateView and wired in onViewCreated. The skip button
 * only closes the banner. The bold buy button opens the payment page for the GROUP_CHAT zone
 * through the application's payment manager and then dismisses.
 */
package com.apps.sdk.ui.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.model.payment.PaymentZone;

public class GroupChatBannerDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Running after super.onCreate still works, because the dialog window is built later in
        // onCreateDialog.
        initStyle();
    }

    private void initStyle() {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_group_chat_banner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        ((TextView)view.findViewById(R.id.dialog_message)).setText(getTopSpannedText());

        Button negativeButton = (Button) view.findViewById(R.id.dialog_negative_button);
        // The negative button is made visible here instead of relying on its visibility in the
        // layout.
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(R.string.group_chat_banner_skip);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Button button = (Button) view.findViewById(R.id.dialog_positive_button);
        button.setText(R.string.groupchat_banner_buy);
        // Passing the button's current typeface keeps its font family and only adds bold.
        button.setTypeface(button.getTypeface(), Typeface.BOLD);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPaymentPage();
            }
        });

    }

    private void showPaymentPage() {
        // The hosting activity's application must be a DatingApplication, or this cast throws.
        DatingApplication datingApplication =
                (DatingApplication) getActivity().getApplication();
        datingApplication.getPaymentManager().showPaymentPage(PaymentZone.GROUP_CHAT);
        dismiss();
    }

    private Spanned getTopSpannedText() {
        // Html.fromHtml turns the markup in the string resource into styled spans for the
        // TextView.
        return Html.fromHtml(getString(R.string.groupchat_banner_text_top));
    }
}
