/*
 * Inflates its layout and, during construction, fills each contact line from the application's
 * PaymentManager, hiding any line whose value is empty. The phone and public-id lines show the
 * value in bold inside a formatted resource string; the e-mail line becomes a tappable mailto
 * link. The billing policy text reacts to taps only after initBillingPolicy is called.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.manager.PaymentManager;
import com.apps.sdk.ui.fragment.payment.BillingPolicyMovementMethod;
import com.apps.sdk.util.CommonUtils;

/**
 * Block of the payment result pages with the support contacts (phone, the user's id to give,
 * e-mail) and a link to the billing policy.
 */
public class PaymentPageContactInfoSection extends LinearLayout {

    /**
     * Filled with the e-mail twice: once as the mailto target and once as the visible link text.
     */
    private static final String EMAIL_HREF_TEMPLATE = "<a href=\"mailto:%s\">%s</a>";

    private final DatingApplication application;

    public PaymentPageContactInfoSection(Context context) {
        super(context);
        // The application context must be a DatingApplication; otherwise this cast throws
        // ClassCastException.
        application = (DatingApplication) context.getApplicationContext();
        setOrientation(VERTICAL);
        inflate(context, R.layout.section_payment_page_contact_info, this);
        // The contacts are read only here, so later changes to the PaymentManager data do not show
        // up in an existing view.
        fillContacts();
    }

    /**
     * Makes the billing policy link open the policy page for this payment action.
     */
    public void initBillingPolicy(String action) {
        TextView billingPolicy = (TextView) findViewById(R.id.payment_billing_policy);
        // Replaces the TextView's movement method, so taps on the policy text are handled by
        // BillingPolicyMovementMethod with the given action.
        billingPolicy.setMovementMethod(new BillingPolicyMovementMethod(getContext(), action));
    }

    /**
     * Hides the contact lines, leaving the billing policy link.
     */
    public void hideContacts() {
        findViewById(R.id.payment_by_phone).setVisibility(GONE);
        findViewById(R.id.payment_provide_user_id).setVisibility(GONE);
        findViewById(R.id.payment_contact_by_email).setVisibility(GONE);
        findViewById(R.id.we_reply_all_emails_prompt).setVisibility(GONE);
    }

    private void fillContacts() {
        PaymentManager paymentManager = application.getPaymentManager();
        // the contacts come from the server; until they have come there is nothing to show
        if (!paymentManager.isContactInfoReceived()) {
            hideContacts();
            return;
        }
        TextView byPhone = (TextView) findViewById(R.id.payment_by_phone);
        String phone = paymentManager.getContactPhone();
        if (!TextUtils.isEmpty(phone)) {
            // The resource string is used as a format with the phone as its argument, and then
            // that same phone text is made bold inside the result.
            byPhone.setText(CommonUtils.makeSectionOfTextBold(String.format(
                    application.getString(R.string.payment_pay_by_phone), phone), phone));
        } else {
            byPhone.setVisibility(GONE);
        }

        TextView provideUserId = (TextView) findViewById(R.id.payment_provide_user_id);
        String publicId = paymentManager.getContactPublicId();
        if (!TextUtils.isEmpty(publicId)) {
            provideUserId.setText(CommonUtils.makeSectionOfTextBold(String.format(
                    application.getString(R.string.payment_provide_user_id), publicId), publicId));
        } else {
            provideUserId.setVisibility(GONE);
        }

        TextView contactByEmail = (TextView) findViewById(R.id.payment_contact_by_email);
        String email = paymentManager.getContactEmail();
        if (!TextUtils.isEmpty(email)) {
            String link = String.format(EMAIL_HREF_TEMPLATE, email, email);
            contactByEmail.setText(Html.fromHtml(application.getString(R.string.payment_alternative_contact_us) + " " + link));
            // Without this the link from Html.fromHtml would be styled but would not respond to
            // taps.
            contactByEmail.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            contactByEmail.setVisibility(GONE);
            // The reply prompt belongs with the e-mail line, so it is hidden when there is no
            // e-mail.
            findViewById(R.id.we_reply_all_emails_prompt).setVisibility(GONE);
        }
    }
}
