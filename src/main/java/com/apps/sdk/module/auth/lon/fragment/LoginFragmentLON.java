/*
 * Adds two links to the base login form: a sign-up link that switches the container to
 * registration, and a forgot-password link that opens the restore password form and records an
 * analytics event. Both go through the container's authFragment.
 */
package com.apps.sdk.module.auth.lon.fragment;

import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.fragment.child.BaseLoginFragment;

/**
 * Login form of the LON flow, with links to the restore password form and to registration.
 */
public class LoginFragmentLON extends BaseLoginFragment {

    protected TextView signUpButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_lon;
    }

    @Override
    public void initUI(View view) {
        // The base setup runs first. The two extra views must exist in fragment_login_lon, because
        // a null from findViewById would make the setOnClickListener calls throw.
        super.initUI(view);
        signUpButton = (TextView) view.findViewById(R.id.login_button_sign_up);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authFragment.showRegistrationFragment();
            }
        });
        View forgotPassword = view.findViewById(R.id.login_forgot_password);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authFragment.showRestorePasswordFragment();
                // The event is sent on every tap, after the switch to the restore form is
                // requested.
                getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.LOGIN_CLICK_RETRIEVEPWDICON_OK);
            }
        });
    }
}
