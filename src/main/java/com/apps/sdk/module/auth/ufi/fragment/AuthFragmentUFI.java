/*
 * Supplies the UFI versions of the start, login, registration and password-restore screens to the
 * shared auth flow and shows each one in a single child container. When stored login data exists,
 * the start screen is skipped and login is shown. Only screens other than start join the back
 * stack. Back presses are routed by the type of the current screen rather than popped.
 */
package com.apps.sdk.module.auth.ufi.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.ui.fragment.BaseRegistrationFragment;
import com.apps.sdk.ui.fragment.BaseRestorePasswordFragment;
import com.apps.sdk.ui.fragment.child.BaseLoginFragment;
import com.apps.sdk.ui.fragment.child.StartFragment;

public class AuthFragmentUFI extends AuthFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_ufi;
    }

    @Override
    protected BaseRegistrationFragment createRegistrationFragment() {
        return new RegistrationFragmentUFI();
    }

    @Override
    protected BaseLoginFragment createLoginFragment() {
        return new LoginFragmentUFI();
    }

    @Override
    protected BaseRestorePasswordFragment getRestorePasswordFragment() {
        return new RestorePasswordFragmentUFI();
    }

    @Override
    protected Fragment createStartFragment() {
        return new StartFragmentUFI();
    }

    @Override
    protected void showStartFragment() {
        if (haveLoginData()) {
            showLogin();
        } else {
            super.showStartFragment();
        }
    }

    @Override
    protected void showFirstScreen() {
        showStartFragment();
    }

    @Override
    protected void showFragment(Fragment newFragment, String tag) {
        if (!canShowNewFragment(newFragment)) {
            return;
        }

        getFragmentMediator().hideKeyboard(getActivity());

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, newFragment, tag);
        // Keeping start screens off the back stack means they are reached only through
        // showStartFragment, never by popping.
        if (!(newFragment instanceof StartFragment)) {
            transaction.addToBackStack(tag);
        }
        // A commit that allows state loss lets the screen switch go through even after the
        // activity state is saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onBackPressed() {
        Fragment currentFragment = getCurrentFragment();

        if (currentFragment instanceof LoginFragmentUFI) {
            // Calls the base version directly, so back from login reaches the start screen even
            // when stored login data would make the override reopen login.
            super.showStartFragment();
        } else if (currentFragment instanceof RegistrationFragmentUFI) {
            super.showStartFragment();
        } else if (currentFragment instanceof RestorePasswordFragmentUFI) {
            showLogin();
        } else {
            // Other screens are left to the caller's default back handling.
            return false;
        }

        getFragmentMediator().hideKeyboard();
        return true;
    }

}
