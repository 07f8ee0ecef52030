package com.apps.sdk.module.auth.lon.fragment;

import android.support.v4.app.Fragment;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.ui.fragment.BaseRegistrationFragment;
import com.apps.sdk.ui.fragment.BaseRestorePasswordFragment;
import com.apps.sdk.ui.fragment.child.BaseLoginFragment;

/**
 * Auth container of the LON flow: login, registration and restore password forms, with no start
 * screen.
 */
public class AuthFragmentLON extends AuthFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_lon;
    }

    /**
     * The LON flow has no start screen; showStartFragment goes straight to login or registration.
     */
    @Override
    protected Fragment createStartFragment() {
        return null;
    }

    @Override
    protected BaseRegistrationFragment createRegistrationFragment() {
        return new RegistrationFragmentLON();
    }

    @Override
    protected BaseLoginFragment createLoginFragment() {
        return new LoginFragmentLON();
    }

    @Override
    protected BaseRestorePasswordFragment getRestorePasswordFragment() {
        return new RestorePasswordFragmentLON();
    }

    @Override
    protected void showStartFragment() {
        // Returning users with saved login data land on the login form; everyone else sees
        // registration.
        if (haveLoginData()) {
            showLogin();
        } else {
            // Users with no saved login data start on registration; its back press then goes to
            // the host.
            showRegistrationFragment();
        }
    }

    /**
     * Back goes from login to registration and from restore password to login; on any other
     * screen it returns false so the host handles back.
     */
    @Override
    public boolean onBackPressed() {
        // getCurrentFragment may be null before any form is shown; instanceof is then false for
        // both types, so back is left to the host.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseLoginFragment) {
            showRegistrationFragment();
        } else if (fragment instanceof BaseRestorePasswordFragment) {
            showLogin();
        } else {
            return false;
        }
        // Reached only when back was handled here; unhandled presses return false above without
        // touching the keyboard.
        getFragmentMediator().hideKeyboard();
        return true;
    }
}
