/*
 * Auth container whose child screens are start, login, registration and password restore, switched
 * with show and hide rather than replace. showFragment records whether registration was opened
 * from login. onBackPressed uses that flag to send back from registration to login instead of
 * running the inherited handling. getAnimatedTransaction picks the slide direction on phones only.
 */
package com.apps.sdk.module.auth.step.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.ui.fragment.BaseRegistrationFragment;
import com.apps.sdk.ui.fragment.BaseRestorePasswordFragment;
import com.apps.sdk.ui.fragment.child.BaseLoginFragment;
import com.apps.sdk.util.ScreenUtils;

public class AuthFragmentStep extends AuthFragment {
    /**
     * Recomputed on every showFragment call; true only when that call opened registration while
     * login was current.
     */
    private boolean isRegistrationAfterLogin;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_step;
    }

    @Override
    protected BaseRegistrationFragment createRegistrationFragment() {
        return new RegistrationFragmentStep();
    }

    @Override
    protected BaseLoginFragment createLoginFragment() {
        return new LoginFragmentStep();
    }

    @Override
    protected Fragment createStartFragment() {
        return new StartFragmentStep();
    }

    @Override
    protected BaseRestorePasswordFragment getRestorePasswordFragment() {
        return new RestorePasswordFragmentStep();
    }

    @Override
    protected FragmentTransaction getAnimatedTransaction(FragmentTransaction ft, Fragment oldFragment, Fragment newFragment) {
        if (!ScreenUtils.isTablet(getContext())) {
            boolean isCurrentFragmentChild = oldFragment instanceof RestorePasswordFragmentStep;
            boolean isNewFragmentRoot = newFragment instanceof StartFragmentStep;
            boolean isBackFromRegistrationFragment = (newFragment instanceof LoginFragmentStep && oldFragment instanceof RegistrationFragmentStep);
            // A right slide marks a backward move: leaving restore password, returning to start,
            // or going to login from registration. Going from login to registration, for example,
            // slides left.
            if (isCurrentFragmentChild || isNewFragmentRoot || isBackFromRegistrationFragment) {
                ft.setCustomAnimations(R.anim.slide_in_right_bn, R.anim.slide_out_right);
            } else {
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left_bn);
            }
        }
        // The null checks allow a transaction with only one side, such as a first screen with no
        // old fragment.
        if (newFragment != null) {
            ft.show(newFragment);
        }

        if (oldFragment != null) {
            ft.hide(oldFragment);
        }
        return ft;
    }

    @Override
    protected void showFragment(Fragment fragment, String tag) {
        // Evaluated before super.showFragment runs, so the check reads the fragment current before
        // the switch starts.
        isRegistrationAfterLogin = fragment instanceof RegistrationFragmentStep && getCurrentFragment() instanceof LoginFragmentStep;
        super.showFragment(fragment, tag);
    }

    @Override
    public boolean onBackPressed() {
        if (getCurrentFragment() instanceof RegistrationFragmentStep && isRegistrationAfterLogin) {
            // Registration gets the first chance to handle back. Only when it reports false does
            // the user return to login.
            if (!((RegistrationFragmentStep) getCurrentFragment()).onBackPressed())
                showLogin();

            return true;
        }
        return super.onBackPressed();
    }
}
