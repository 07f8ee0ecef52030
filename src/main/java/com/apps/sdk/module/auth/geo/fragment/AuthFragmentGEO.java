/*
 * Hosts the login, registration and password restore forms in one container, with no separate
 * start screen. When the start screen would appear, it opens login if saved login data exists and
 * registration otherwise. A resource flag decides whether the form container gets a dimmed
 * background while the forms are visible. The background is cleared again once authorization
 * begins. Back presses move between the forms: login goes back to registration, and restore goes
 * back to login. Any other back press is reported as unhandled.
 */
package com.apps.sdk.module.auth.geo.fragment;

import android.support.v4.app.Fragment;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.ui.fragment.BaseRegistrationFragment;
import com.apps.sdk.ui.fragment.BaseRestorePasswordFragment;
import com.apps.sdk.ui.fragment.child.BaseLoginFragment;

/**
 * Fragment to show login, registration, restore password forms
 */
public class AuthFragmentGEO extends AuthFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_geo;
    }

    @Override
    protected Fragment createStartFragment() {
        // No start fragment is built here; showStartFragment below picks a form directly instead.
        return null;
    }

    @Override
    protected BaseRegistrationFragment createRegistrationFragment() {
        return new RegistrationFragmentGEO();
    }

    @Override
    protected BaseLoginFragment createLoginFragment() {
        return new LoginFragmentGEO();
    }

    @Override
    protected BaseRestorePasswordFragment getRestorePasswordFragment() {
        return new RestorePasswordFragmentGEO();
    }

    @Override
    protected void showStartFragment() {

        // The flag is a boolean resource, so dimming can differ per resource configuration without
        // code changes.
        if(getResources().getBoolean(R.bool.Auth_Geo_DimScreen)){
            getView().findViewById(R.id.fragment_container).setBackgroundResource(R.color.auth_ufi_bg_dim);
        }

        if (haveLoginData()) {
            showLogin();
        } else {
            showRegistrationFragment();
        }
    }

    @Override
    protected void showFirstScreen() {

        if(getResources().getBoolean(R.bool.Auth_Geo_DimScreen)){
            getView().findViewById(R.id.fragment_container).setBackgroundResource(R.color.auth_ufi_bg_dim);
        }

        super.showFirstScreen();
    }

    @Override
    protected void performAuthorization() {

        if(getResources().getBoolean(R.bool.Auth_Geo_DimScreen)){
            // A resource id of 0 removes the dimmed background before authorization hands off to
            // the base flow.
            getView().findViewById(R.id.fragment_container).setBackgroundResource(0);
        }

        super.performAuthorization();
    }

    @Override
    public boolean onBackPressed() {
        Fragment fragment = getCurrentFragment();

        if (fragment instanceof LoginFragmentGEO) {
            showRegistrationFragment();
        } else if (fragment instanceof RestorePasswordFragmentGEO) {
            showLogin();
        } else {
            // Returning false reports the press as unhandled, and the keyboard is left as it is in
            // that case.
            return false;
        }

        // The keyboard is hidden only after a form switch, since the new form may not have a
        // focused field.
        getFragmentMediator().hideKeyboard();

        return true;
    }
}
