package com.apps.sdk.ui.fragment.child;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.model.LoginData;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.ui.widget.logininput.EmailInputHolder;

import tn.phoenix.api.actions.LoginAction;

/**
 * Base login screen shown inside an AuthFragment: collects the login and the password, checks
 * that both are filled in and sends the login request. Subclasses give the layout and may bind
 * their own inputs and report errors their own way.
 */
public abstract class BaseLoginFragment extends BaseFragment {
    protected static final String TAG = BaseLoginFragment.class.getSimpleName();

    /**
     * The auth container this screen is shown in (the parent fragment).
     */
    protected AuthFragment authFragment;
    protected View loginButton;
    protected EmailInputHolder loginInput;
    protected EditText passwordInput;

    protected View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performLogin();
        }
    };

    protected abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // authFragment stays null under any other parent, so code using it must check it.
        if (getParentFragment() instanceof AuthFragment) {
            authFragment = (AuthFragment) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Login answers reach onServerAction only between onStart and onStop.
        getApplication().getNetworkManager().registerServerActions(this);
    }

    @Override
    public void onStop() {
        getApplication().getNetworkManager().unregisterServerActions(this);
        super.onStop();
    }

    /**
     * Binds the default inputs: the login holder, the password field and the login button. The
     * saved login is filled in.
     */
    public void initUI(View view) {
        // Every view here is optional. A subclass layout may lack any of them, and the null checks
        // here and in the getters handle that.
        loginInput = (EmailInputHolder) view.findViewById(R.id.mail_phone_input);
        passwordInput = (EditText) view.findViewById(R.id.login_edit_password);
        if (passwordInput != null) {
            passwordInput.setOnEditorActionListener(new EditorActionListener());
        }
        loginButton = view.findViewById(R.id.login_button);
        if (loginButton != null) {
            loginButton.setOnClickListener(loginClickListener);
        }
        LoginData loginData = getApplication().getPreferenceManager().getLoginData();
        if (loginInput != null && loginData != null) {
            // The saved e-mail or phone is preferred, with the saved login as fallback. Nothing is
            // filled in when both are empty.
            String login = TextUtils.isEmpty(loginData.getEmailOrPhone()) ? loginData.getLogin() : loginData.getEmailOrPhone();
            if (!TextUtils.isEmpty(login)) {
                loginInput.setMail(login);
            }
        }
    }

    protected String getLoginText() {
        // A missing input reads as empty, so validation reports it. getLogin() itself may still
        // return null; performLogin handles that.
        return loginInput == null ? "" : loginInput.getLogin();
    }

    protected String getPasswordText() {
        return passwordInput == null ? "" : passwordInput.getText().toString();
    }

    /**
     * Collects the entered credentials and tries to log in with them. The one entered value is
     * both the login and the e-mail or phone.
     */
    protected void performLogin() {
        // A null login becomes empty, so tryLogin reports it. Only the login is trimmed; the
        // password is sent as typed.
        String login = getLoginText() == null ? "" : getLoginText().trim();
        LoginData loginData = new LoginData();
        loginData.setLogin(login);
        loginData.setEmailOrPhone(login);
        loginData.setPassword(getPasswordText());
        // The keyboard is hidden even when validation then fails.
        getFragmentMediator().hideKeyboard(getActivity());
        tryLogin(loginData);
    }

    /**
     * Sends the login request when both fields are filled in; otherwise reports which is empty.
     */
    protected void tryLogin(LoginData loginData) {
        boolean loginEmpty = TextUtils.isEmpty(loginData.getLogin());
        boolean passwordEmpty = TextUtils.isEmpty(loginData.getPassword());
        // Both empty reports only the login error. No length is checked here; the length message
        // is used for any empty password.
        if (loginEmpty && passwordEmpty) {
            processEmailAndPasswordValidationError(R.string.error_login_email_is_empty);
        } else if (loginEmpty) {
            processEmailValidationError(R.string.error_login_email_is_empty);
        } else if (passwordEmpty) {
            processPasswordValidationError(R.string.error_profile_invalid_password_length);
        } else {
            // The same TAG is used for the hide in onServerAction after a failed login.
            getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressDisabledUI(TAG));
            getApplication().getNetworkManager().requestLogin(loginData);
        }
    }

    protected void processPasswordValidationError(int errorLabelId) {
        if (passwordInput != null) {
            // The error goes on the field when it exists, otherwise into a toast.
            passwordInput.setError(getString(errorLabelId));
            passwordInput.requestFocus();
        } else {
            showError(errorLabelId);
        }
    }

    protected void processEmailValidationError(int errorLabelId) {
        showError(errorLabelId);
        if (loginInput != null) {
            loginInput.requestFieldFocus();
        }
    }

    protected void processEmailAndPasswordValidationError(int errorLabelId) {
        // By default only the login error is shown and focused. Subclasses may mark both fields.
        processEmailValidationError(errorLabelId);
    }

    private void showError(int errorLabelId) {
        Toast.makeText(getActivity(), errorLabelId, Toast.LENGTH_LONG).show();
    }

    /**
     * A failed login hides the progress shown when the request was sent; the auth container shows
     * the error.
     */
    public void onServerAction(LoginAction action) {
        // A successful login leaves the progress as it is.
        if (!action.isSuccess()) {
            getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        }
    }

    /**
     * Logs in when the keyboard's done (or go/enter) action is pressed in the password field.
     */
    public class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // A hardware enter counts only on key down, so one press logs in once and the key up
            // is not consumed.
            boolean enterPressed = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || enterPressed) {
                performLogin();
                return true;
            }
            return false;
        }
    }
}
