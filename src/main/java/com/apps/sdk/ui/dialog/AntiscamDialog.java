/*
 * Builds a warning dialog whose message ends in one tappable link and opens the matching section
 * of the terms screen when that link is tapped. onCreate assembles the styled message on top of
 * the shared default-dialog setup and leaves only an OK button. onViewCreated attaches a link
 * movement method to the message view so span clicks reach processClickedLink. The section is
 * opened through the application's fragment mediator, and the dialog then closes.
 */
package com.apps.sdk.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.ui.widget.util.AdvancedURLSpan;
import com.apps.sdk.util.linkMovementMethods.DatingLinkMovementMethod;

public class AntiscamDialog extends DefaultDialog {

    /**
     * Each key is embedded in a link span and compared in processClickedLink to choose which
     * section opens.
     */
    private static final String KEY_SAFE_DATING_LINK = "key_safe_dating_link";
    private static final String KEY_TERMS_LINK = "key_terms_link";
    private static final String KEY_POLICY_LINK = "key_policy_link";

    /**
     * Handles clicks on the keyed spans. Any handled click dismisses the dialog, even when the key
     * matches none of the branches.
     */
    private DatingLinkMovementMethod linkMovementMethod = new DatingLinkMovementMethod() {
        @Override
        protected void processClickedLink(String linkKey) {
            if (KEY_SAFE_DATING_LINK.equals(linkKey)) {
                showSafeDatingTips();
            } else if (KEY_TERMS_LINK.equals(linkKey)) {
                showTermsAndCondition();
            } else if (KEY_POLICY_LINK.equals(linkKey)) {
                showPolicy();
            }
            dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SpannableStringBuilder builder =
                new SpannableStringBuilder()
                        .append(getString(R.string.antiscam_warning_part1))
                        .append(" ");

        // A boolean resource decides whether the message ends with the terms link or the privacy
        // policy link; exactly one of the two is appended.
        if (getContext().getResources().getBoolean(R.bool.antiscam_terms_link_enabled)) {
            builder.append(getLinkSpan(KEY_TERMS_LINK, R.string.antiscam_terms));
        } else {
            builder.append(getLinkSpan(KEY_POLICY_LINK, R.string.antiscam_policy));
        }

        setMessage(builder);
        setPositiveButtonText(getString(R.string.ok));
        setButtons(ButtonType.POSITIVE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView messageView = (TextView) view.findViewById(R.id.dialog_message);
        // Without this movement method, taps on the spans would not be routed to
        // processClickedLink.
        messageView.setMovementMethod(linkMovementMethod);
    }

    @NonNull
    private SpannableString getLinkSpan(String linkKey, @StringRes int labelLinkRes) {
        SpannableString linkSpan = new SpannableString(getString(labelLinkRes));
        final int color = ContextCompat.getColor(getActivity(), R.color.accentColor);
        linkSpan.setSpan(new AdvancedURLSpan(linkKey, false, color), 0, linkSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return linkSpan;
    }

    private void showTermsAndCondition() {
        DatingApplication application = (DatingApplication) getActivity().getApplication();
        // Each show method opens the same standalone terms screen and passes a different section
        // key.
        application.getFragmentMediator().showTermsAndConditionsStandalone("key_terms_section", false);
    }

    private void showPolicy() {
        DatingApplication application = (DatingApplication) getActivity().getApplication();
        application.getFragmentMediator().showTermsAndConditionsStandalone("key_privacy_section", false);
    }

    private void showSafeDatingTips() {
        DatingApplication application = (DatingApplication) getActivity().getApplication();
        application.getFragmentMediator().showTermsAndConditionsStandalone("key_safe_dating", false);
    }
}
