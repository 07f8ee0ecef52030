/*
 * A login screen variant with its own layout. Once the inherited view setup has run, it rewrites
 * the sign-up button text as a prompt followed by a coloured sign-up span.
 */
package com.apps.sdk.module.auth.vid.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.module.auth.lon.fragment.LoginFragmentLON;
import com.apps.sdk.ui.widget.util.AdvancedURLSpan;

public class LoginFragmentVID extends LoginFragmentLON {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_vid;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createSignUpSpan();
    }

    /**
     * Builds the text as prompt, one space, then the sign-up word; only the sign-up word carries
     * the span.
     */
    private void createSignUpSpan() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append(getString(R.string.need_to_create_new_one) + " ");

        SpannableString signUp = new SpannableString(getString(R.string.sign_up));
        // The span covers the whole sign-up word, from 0 to its length; EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge outside the span.
        signUp.setSpan(new AdvancedURLSpan(getString(R.string.sign_up), false, getApplication().getResources().getColor(R.color.span_login_color_vid)), 0, signUp.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(signUp);

        // signUpButton is inherited, so this relies on it having been set before this point.
        signUpButton.setText(ssb, TextView.BufferType.SPANNABLE);
    }
}
