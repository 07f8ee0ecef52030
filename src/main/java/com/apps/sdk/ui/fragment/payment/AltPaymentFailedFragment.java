/*
 * Shows a failed-payment screen with a retry button and support contacts. The failed sku comes
 * from the "sku" argument, and Retry hands it to a RetryPaymentListener set by the host through
 * setOnRetryClickListener or, when none was set, taken from the parent fragment. A contact section
 * with the billing policy is added with its contacts hidden, and separate phone, public id and
 * email lines are filled from PaymentManager. When the preference manager already holds contact
 * info they are filled at once; otherwise the fragment registers for server actions and fills them
 * after the first successful ContactInfoAction.
 */
package com.apps.sdk.ui.fragment.payment;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.manager.PaymentManager;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.ui.widget.PaymentPageContactInfoSection;
import com.apps.sdk.util.CommonUtils;

import tn.phoenix.api.actions.payapi.ContactInfoAction;

public class AltPaymentFailedFragment extends BaseFragment {

    private static final String BILLING_POLICY_ACTION = "result";
    /**
     * Both placeholders get the same email, which becomes both the mailto target and the visible
     * link text.
     */
    private static final String EMAIL_HREF_TEMPLATE = "<a href=\"mailto:%s\">%s</a>";

    private RetryPaymentListener retryPaymentListener;
    private PaymentManager paymentManager;
    private String failedSku;

    public interface RetryPaymentListener {
        void retryPaymentClicked(String failedSku);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_alt_failed, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        failedSku = getArguments().getString("sku");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        paymentManager = getApplication().getPaymentManager();
        // A fragment the fragment manager recreated has not been handed a listener: its host is
        // the parent fragment.
        if (retryPaymentListener == null) {
            // The cast throws ClassCastException if the parent does not implement
            // RetryPaymentListener.
            retryPaymentListener = (RetryPaymentListener) getParentFragment();
        }

        getView().findViewById(R.id.retry_payment_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry listener is set by the host through setOnRetryClickListener, or taken
                // from the parent fragment.
                retryPaymentListener.retryPaymentClicked(failedSku);
            }
        });

        ViewGroup infoSectionContainer = (ViewGroup) getView().findViewById(R.id.info_section_container);
        PaymentPageContactInfoSection contactInfoSection = new PaymentPageContactInfoSection(getContext());
        contactInfoSection.initBillingPolicy(BILLING_POLICY_ACTION);
        // The section's own contacts are hidden because this screen fills its own phone, id and
        // email lines below.
        contactInfoSection.hideContacts();
        infoSectionContainer.addView(contactInfoSection);

        // Contacts are filled in straight away when some are stored; when none are, they wait for
        // a ContactInfoAction.
        if(getApplication().getPreferenceManager().getContactInfo() != null) {
            refreshContactInfo();
        } else {
            getApplication().getNetworkManager().registerServerActions(this);
        }
    }

    public void setOnRetryClickListener(RetryPaymentListener retryPaymentListener) {
        this.retryPaymentListener = retryPaymentListener;
    }

    public void onServerAction(ContactInfoAction action) {
        // Unregisters before checking the result, so a failed response also ends listening and the
        // contact lines then stay hidden.
        getApplication().getNetworkManager().unregisterServerActions(this);
        if(action.isSuccess()) {
            refreshContactInfo();
        }
    }

    private void refreshContactInfo() {
        TextView byPhone = (TextView) getView().findViewById(R.id.payment_by_phone);
        String phone = paymentManager.getContactPhone();
        // The phone number is inserted into the localized string and passed again as the part to
        // emphasise; the public id below is handled the same way.
        byPhone.setText(CommonUtils.makeSectionOfTextBold(String.format(
                getApplication().getString(R.string.payment_pay_by_phone), phone), phone));
        byPhone.setVisibility(View.VISIBLE);

        TextView provideUserId = (TextView) getView().findViewById(R.id.payment_provide_user_id);
        String publicId = paymentManager.getContactPublicId();
        provideUserId.setText(CommonUtils.makeSectionOfTextBold(String.format(
                getApplication().getString(R.string.payment_provide_user_id), publicId), publicId));
        provideUserId.setVisibility(View.VISIBLE);

        String email = paymentManager.getContactEmail();
        TextView contactByEmail = (TextView) getView().findViewById(R.id.payment_contact_by_email);
        String link = String.format(EMAIL_HREF_TEMPLATE, email, email);
        contactByEmail.setText(Html.fromHtml(getApplication().getString(R.string.payment_alternative_contact_us) + " " + link));
        // Without a link movement method the mailto anchor would not respond to taps.
        contactByEmail.setMovementMethod(LinkMovementMethod.getInstance());
        contactByEmail.setVisibility(View.VISIBLE);

        getView().findViewById(R.id.we_reply_all_emails_prompt).setVisibility(View.VISIBLE);
    }
}
