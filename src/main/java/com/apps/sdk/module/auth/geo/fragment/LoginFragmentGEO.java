/*
 * Login form with an email field and a password field, prefilled from the login data held by the
 * preference manager. initUI finds the views, wires the login, forgot-password and back controls,
 * and then prefills the fields, so the input views must exist before fillLoginData runs. The base
 * class reads the typed values through getLoginText and getPasswordText and passes a LoginData to
 * tryLogin. tryLogin clears the old errors, sends a network login request for valid data, and
 * marks any empty field with an error.
 */
package com.apps.sdk.module.auth.geo.fragment;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.model.LoginData;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.fragment.child.BaseLoginFragment;

public class LoginFragmentGEO extends BaseLoginFragment {

    private TextInputEditText emailInput;

    private TextInputEditText passwordInput;

    private TextInputLayout emailLayout;

    private TextInputLayout passwordLayout;

    private TextView restorePasswordButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_geo;
    }

    @Override
    public void initUI(View view) {
        emailInput=(TextInputEditText)view.findViewById(R.id.login_email);
        passwordInput=(TextInputEditText)view.findViewById(R.id.login_password);
        emailLayout=(TextInputLayout) view.findViewById(R.id.input_email);
        passwordLayout=(TextInputLayout) view.findViewById(R.id.input_password);
        // Pressing the keyboard action key in the password field is routed to the base class
        // editor listener.
        passwordInput.setOnEditorActionListener(new EditorActionListener());
        loginButton = view.findViewById(R.id.login_button);
        // The login button is optional in the layout; the forgot-password button below is not
        // null-checked, so the layout must contain it.
        if (loginButton != null) {
            loginButton.setOnClickListener(loginClickListener);
        }
        restorePasswordButton = (TextView) view.findViewById(R.id.login_forgot_password);
        restorePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the restore form goes through the parent auth fragment, so the form
                // swap and its analytics event happen on the same tap.
                authFragment.showRestorePasswordFragment();
                getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.LOGIN_CLICK_RETRIEVEPWDICON_OK);
            }
        });
        AppCompatImageView backButton = (AppCompatImageView) view.findViewById(R.id.back_btn_login);
        if(backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  getActivity().onBackPressed();
                                              }
                                          }
            );
        }
        fillLoginData(getApplication().getPreferenceManager().getLoginData());
    }

    private void fillLoginData(LoginData loginData){
        // The email-or-phone value wins, and the login value is used only when it is empty. For
        // example, an email of "" with a login of "bob" shows "bob".
        String email = loginData.getEmailOrPhone();
        if(TextUtils.isEmpty(email)){
            email = loginData.getLogin();
        }
        emailInput.setText(email);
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

        // Errors from an earlier attempt are cleared before the new checks run.
        emailLayout.setError("");
        passwordLayout.setError("");

        if (loginData.isValid()) {
            // Progress is shown with the UI disabled before the request starts, so the user cannot
            // submit again while it is in flight.
            getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressDisabledUI(TAG));
            getApplication().getNetworkManager().requestLogin(loginData);
        }
        // The empty-field checks run whatever the validity result was. The password check comes
        // last, so when both fields are empty the focus ends on the password field.
        if(TextUtils.isEmpty(loginData.getLogin())){
            emailInput.requestFocus();

            emailLayout.setError(getString(R.string.error_login_email_is_empty));
        }
        if (TextUtils.isEmpty(loginData.getPassword())) {
            passwordLayout.setError(getString(R.string.error_profile_invalid_password_length));
            passwordInput.requestFocus();

        }
    }
}
