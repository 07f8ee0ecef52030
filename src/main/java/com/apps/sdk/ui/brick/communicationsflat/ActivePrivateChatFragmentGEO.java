/*
 * Variant of the UFI private chat fragment. After the parent view setup, it looks up a text view
 * inside the payment layer and fills it with a formatted message count whenever the banner text is
 * updated.
 */
package com.apps.sdk.ui.brick.communicationsflat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;

import tn.network.core.models.data.profile.Profile;

public class ActivePrivateChatFragmentGEO extends ActivePrivateChatFragmentUFI {
    private TextView paymentText;

    public static ActivePrivateChatFragmentGEO newInstance(Profile profile) {
        ActivePrivateChatFragmentGEO fragment = new ActivePrivateChatFragmentGEO();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_profile", profile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // paymentLayer is created by super.initView, so this lookup has to come after that call.
        // If the layer has no such id, paymentText stays null.
        paymentText = (TextView) paymentLayer.findViewById(R.id.payment_layer_text);
    }

    @Override
    public void updatePaymentBannerText(int count) {
        super.updatePaymentBannerText(count);
        // Guards against a banner update arriving before initView has run, or against a layer
        // without that text view. In either case only the superclass update applies.
        if (paymentText != null) {
            paymentText.setText(getContext().getString(R.string.notification_mail_body_multiple_message, count));
        }
    }
}
