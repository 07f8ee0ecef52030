/*
 * A restore-password screen variant with its own layout. It adds its own sign-up button that asks
 * the parent fragment to show registration. It labels that button with a prompt followed by a
 * coloured sign-up span, in the same style as the login variant.
 */
package com.apps.sdk.module.auth.vid.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.module.auth.lon.fragment.RestorePasswordFragmentLON;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.ui.widget.util.AdvancedURLSpan;

public class RestorePasswordFragmentVID extends RestorePasswordFragmentLON {

    /**
     * This button is looked up in this class's own layout.
     */
    private TextView signUpButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_restore_password_vid;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookup has to happen before createSignUpSpan, which writes to this field.
        signUpButton = (TextView) view.findViewById(R.id.login_button_sign_up);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AuthFragment) getParentFragment()).showRegistrationFragment();
            }
        });
        createSignUpSpan();
    }

    private void createSignUpSpan() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // Prompt and word are joined with one space; the span is applied only to the sign-up word.
        ssb.append(getString(R.string.need_to_create_new_one) + " ");

        SpannableString signUp = new SpannableString(getString(R.string.sign_up));
        // The span runs from 0 to the word's length, and EXCLUSIVE_EXCLUSIVE keeps edits at its
        // edges unstyled.
        signUp.setSpan(new AdvancedURLSpan(getString(R.string.sign_up), false, getApplication().getResources().getColor(R.color.span_login_color_vid)), 0, signUp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(signUp);

        signUpButton.setText(ssb, TextView.BufferType.SPANNABLE);
    }
}
