/*
 * Renders an admin upsell message in a chat, with a button whose label and payment zone depend on
 * the message's mail type. getMessageText stores the bound MailMessage and sets the button label.
 * The button's click handler later reads that stored message to pick a payment variant, tags the
 * variant with the message's via name and opens the payment page.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.apps.sdk.R;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.ui.communications.CommunicationsMessage;

import tn.network.core.models.data.payment.PaymentVariantData;

public class PrivateChatAdminMessageItem extends BaseChatMessageItem {

    private MailMessage mailMessage;
    private String messageText;
    private Button sendButton;

    public PrivateChatAdminMessageItem(Context context) {
        // Passes false as the self-message flag, the same flag that PrivateChatMessageItem
        // forwards as isSelfMessage.
        super(context, false);
    }

    @Override
    protected int getMessageLayoutId() {
        return R.layout.list_item_communications_admin_message;
    }

    @Override
    protected void init() {
        super.init();
        sendButton = (Button) findViewById(R.id.button);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PaymentVariantData paymentVariantData;
                // mailMessage is set only in getMessageText, so the button works only after a
                // message has been bound. Membership upsells use ADMIN_BUY_SUBSCRIPTION; feature
                // upsells and every other type use ADMIN_BUY_FEATURES.
                switch (mailMessage.getType()) {
                    case UPSELL_MEMBERSHIP_FIRST:
                    case UPSELL_MEMBERSHIP_SECOND:
                        paymentVariantData = application.getPaymentManager().getPaymentVariantData(PaymentZone.ADMIN_BUY_SUBSCRIPTION);
                        break;
                    case UPSELL_FEATURES_FIRST:
                    case UPSELL_FEATURES_SECOND:
                        paymentVariantData = application.getPaymentManager().getPaymentVariantData(PaymentZone.ADMIN_BUY_FEATURES);
                        break;
                    default:
                        paymentVariantData = application.getPaymentManager().getPaymentVariantData(PaymentZone.ADMIN_BUY_FEATURES);
                        break;
                }
                // If there is no variant for the zone, the click does nothing.
                if (paymentVariantData != null) {
                    showPaymentPage(paymentVariantData);
                }
            }
        });
    }

    /**
     * Any type other than the four upsell types gets an empty label.
     */
    private String getTextButton(MailMessage mailMessage) {
        String buttonText = "";
        switch (mailMessage.getType()) {
            case UPSELL_MEMBERSHIP_FIRST:
                buttonText = "GET MEMBERSHIP";
                break;
            case UPSELL_MEMBERSHIP_SECOND:
                buttonText = "GET MEMBERSHIP";
                break;
            case UPSELL_FEATURES_FIRST:
                buttonText = "UPGRADE";
                break;
            case UPSELL_FEATURES_SECOND:
                buttonText = "GET FEATURES";
                break;
        }
        return buttonText;
    }

    @Override
    protected String getMessageText(CommunicationsMessage communicationsMessage) {
        // Assumes the wrapped message is a MailMessage; the cast throws otherwise.
        mailMessage = (MailMessage) communicationsMessage.getMessage();
        messageText = mailMessage.getBody();
        sendButton.setText(getTextButton(mailMessage));
        return messageText;
    }

    protected void showPaymentPage(PaymentVariantData paymentVariantData){
        // The via name is set on the variant before the page is shown, so the payment page
        // receives the mail type that led to it.
        paymentVariantData.setVia(mailMessage.getViaNameForMailType());
        application.getPaymentManager().showPaymentPage(paymentVariantData);
    }

}
