/*
 * Auth container variant that supplies its own registration and login child screens and changes
 * back handling and transitions. Back is always consumed. From registration or an unrecognised
 * screen it hides the application. From login it returns to registration, and from password
 * restore it returns to login. getAnimatedTransaction animates a child switch only by delegating
 * to the inherited four-argument overload.
 */
package com.apps.sdk.module.auth.sd.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.apps.sdk.module.auth.bn.fragment.AuthFragmentBN;
import com.apps.sdk.ui.fragment.BaseRegistrationFragment;
import com.apps.sdk.ui.fragment.BaseRestorePasswordFragment;
import com.apps.sdk.ui.fragment.child.BaseLoginFragment;
import com.apps.sdk.util.ScreenUtils;

public class AuthFragmentSD extends AuthFragmentBN {
    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = AuthFragmentSD.class.getName();

    @Override
    public boolean onBackPressed() {
        if (getCurrentFragment() instanceof RegistrationFragmentSD) {
            getFragmentMediator().hideApplication();
        } else if (getCurrentFragment() instanceof BaseLoginFragment) {
            showRegistrationFragment();
        } else if (getCurrentFragment() instanceof BaseRestorePasswordFragment) {
            showLogin();
        } else {
            getApplication().getFragmentMediator().hideApplication();
        }
        return true;
    }

    @Override
    protected BaseRegistrationFragment createRegistrationFragment() {
        return new RegistrationFragmentSD();
    }

    @Override
    protected BaseLoginFragment createLoginFragment() {
        return new LoginFragmentSD();
    }

    @Override
    protected FragmentTransaction getAnimatedTransaction(Fragment oldFragment, Fragment newFragment) {
        FragmentTransaction fragmentTransaction;
        fragmentTransaction = this.getChildFragmentManager().beginTransaction();
        // Tablets never animate. On phones the only unanimated case is registration shown with no
        // old fragment, for example the very first screen being RegistrationFragmentSD.
        boolean shouldCache = ScreenUtils.isTablet(getContext()) || oldFragment == null && newFragment instanceof RegistrationFragmentSD;
        return shouldCache ? fragmentTransaction : getAnimatedTransaction(fragmentTransaction, oldFragment, newFragment);
    }
}
