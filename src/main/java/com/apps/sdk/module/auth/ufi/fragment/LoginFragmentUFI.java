/*
 * Login screen whose email and password fields are prefilled from stored login data. getLoginText
 * and getPasswordText give the field values to the base class. tryLogin receives the resulting
 * login data, starts the network request when that data is valid, and marks empty fields with
 * inline errors. Icons lead to password restore and back.
 */
package com.apps.sdk.module.auth.ufi.fragment;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.model.LoginData;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.fragment.child.BaseLoginFragment;

public class LoginFragmentUFI extends BaseLoginFragment {
    private EditText emailInput;
    private EditText passwordInput;
    private TextView errorEmail;
    private TextView errorPassword;
    private AppCompatImageView forgotPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_ufi;
    }

    @Override
    public void initUI(View rootView) {
        emailInput = (EditText) rootView.findViewById(R.id.login_email);
        passwordInput = (EditText) rootView.findViewById(R.id.login_password);
        passwordInput.setOnEditorActionListener(new EditorActionListener());
        errorEmail = (TextView) rootView.findViewById(R.id.login_email_error);
        errorPassword = (TextView) rootView.findViewById(R.id.login_password_error);

        loginButton = rootView.findViewById(R.id.login_button);
        loginButton.setOnClickListener(loginClickListener);
        forgotPassword = (AppCompatImageView) rootView.findViewById((R.id.login_forgot_password));
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authFragment.showRestorePasswordFragment();
                getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.LOGIN_CLICK_RETRIEVEPWDICON_OK);
            }
        });
        AppCompatImageView backButton = (AppCompatImageView) rootView.findViewById(R.id.back_btn_login);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Prefill runs last, after both inputs have been found.
        fillLoginData(getApplication().getPreferenceManager().getLoginData());
    }

    private void fillLoginData(LoginData loginData) {
        String email = loginData.getEmailOrPhone();
        // A stored email or phone, when present, is used; otherwise the stored login name fills
        // the field.
        String usernameOrPhone = TextUtils.isEmpty(email) ? loginData.getLogin() : email;
        emailInput.setText(usernameOrPhone);
        passwordInput.setText(loginData.getPassword());
    }

    @Override
    protected String getLoginText() {
        return emailInput.getText().toString();
    }

    @Override
    protected String getPasswordText() {
        return passwordInput.getText().toString();
    }

    @Override
    protected void tryLogin(LoginData loginData) {
        // Errors from the previous attempt are hidden first; INVISIBLE keeps their space, so the
        // layout does not jump.
        errorEmail.setVisibility(View.INVISIBLE);
        errorPassword.setVisibility(View.INVISIBLE);

        if (loginData.isValid()) {
            // Shows progress with the UI disabled before the request goes out.
            getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressDisabledUI(TAG));
            getApplication().getNetworkManager().requestLogin(loginData);
        }

        // These checks run whatever isValid returned, so an empty field is flagged even when no
        // request was sent.
        if (TextUtils.isEmpty(loginData.getLogin())) {
            emailInput.requestFocus();
            errorEmail.setText(R.string.error_login_email_is_empty);
            errorEmail.setVisibility(View.VISIBLE);
        }
        // Runs after the login check, so when both fields are empty the password field ends up
        // with focus.
        if (TextUtils.isEmpty(loginData.getPassword())) {
            errorPassword.setText(R.string.error_profile_invalid_password_length);
            errorPassword.setVisibility(View.VISIBLE);
            passwordInput.requestFocus();
        }
    }
}
