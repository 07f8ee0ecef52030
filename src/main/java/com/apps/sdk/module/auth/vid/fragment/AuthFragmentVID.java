/*
 * An auth screen container that reuses the LON container with its own layout and supplies the VID
 * login, registration and restore-password child fragments. When its view is created it changes
 * window flags so the activity is not fullscreen and the keyboard pans the window. Switching
 * between child fragments uses a transaction with no animation set.
 */
package com.apps.sdk.module.auth.vid.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.apps.sdk.R;
import com.apps.sdk.module.auth.lon.fragment.AuthFragmentLON;
import com.apps.sdk.ui.fragment.BaseRegistrationFragment;
import com.apps.sdk.ui.fragment.BaseRestorePasswordFragment;
import com.apps.sdk.ui.fragment.child.BaseLoginFragment;

public class AuthFragmentVID extends AuthFragmentLON {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_vid;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Forcing not-fullscreen and clearing FULLSCREEN together brings the status bar back;
        // these flags stay on the activity window, as nothing in this class resets them.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // ADJUST_PAN shifts the window to keep the focused field visible instead of resizing it,
        // and STATE_HIDDEN keeps the keyboard closed when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected FragmentTransaction getAnimatedTransaction(Fragment currentFragment, Fragment nextFragment) {
        // Both fragment arguments are ignored; the plain child transaction carries no custom
        // animations.
        return getChildFragmentManager().beginTransaction();
    }

    @Override
    protected BaseRegistrationFragment createRegistrationFragment() {
        return new RegistrationFragmentVID();
    }

    @Override
    protected BaseLoginFragment createLoginFragment() {
        return new LoginFragmentVID();
    }

    @Override
    protected BaseRestorePasswordFragment getRestorePasswordFragment() {
        // Each call returns a new fragment instance.
        return new RestorePasswordFragmentVID();
    }
}
