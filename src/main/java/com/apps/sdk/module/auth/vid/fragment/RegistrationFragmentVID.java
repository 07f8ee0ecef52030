/*
 * A registration screen variant with its own layout. After the inherited view setup, the login
 * button text becomes an already-registered prompt followed by the login label, styled as a
 * coloured span.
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
import com.apps.sdk.module.auth.lon.fragment.RegistrationFragmentLON;
import com.apps.sdk.ui.widget.util.AdvancedURLSpan;

public class RegistrationFragmentVID extends RegistrationFragmentLON {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_registration_vid;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The span is built only after super.onViewCreated, so the inherited loginButton is
        // already in place.
        createLoginSpan();
    }

    private void createLoginSpan() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // A trailing space is appended so the prompt and the login word do not run together.
        ssb.append(getString(R.string.already_registered) + " ");

        SpannableString login = new SpannableString(getString(R.string.dialog_login_button));
        // The span is given the login label text and spans it from 0 to its length;
        // EXCLUSIVE_EXCLUSIVE stops it spreading to text added at either end.
        login.setSpan(new AdvancedURLSpan(getString(R.string.dialog_login_button), false, getApplication().getResources().getColor(R.color.span_login_color_vid)), 0, login.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(login);

        loginButton.setText(ssb, TextView.BufferType.SPANNABLE);
    }
}
