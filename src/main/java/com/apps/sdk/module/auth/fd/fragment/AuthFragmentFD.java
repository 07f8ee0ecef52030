/*
 * Auth container variant that supplies the FD layout and the FD child fragments for the start,
 * login, registration and password restore screens.
 */
package com.apps.sdk.module.auth.fd.fragment;

import android.support.v4.app.Fragment;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.ui.fragment.BaseRegistrationFragment;
import com.apps.sdk.ui.fragment.BaseRestorePasswordFragment;
import com.apps.sdk.ui.fragment.child.BaseLoginFragment;

public class AuthFragmentFD extends AuthFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_auth_fd;
	}

	@Override
	protected BaseRegistrationFragment createRegistrationFragment() {
		return new RegistrationFragmentFD();
	}

	@Override
	protected BaseLoginFragment createLoginFragment() {
		return new LoginFragmentFD();
	}

	@Override
	protected Fragment createStartFragment() {
		return new StartFragmentFD();
	}

	@Override
	protected BaseRestorePasswordFragment getRestorePasswordFragment() {
		return new RestorePasswordFragmentFD();
	}

	@Override
	protected void chooseStartFragment() {
		// With login data present, the start screen is skipped and login opens directly; otherwise
		// the base class picks the first screen.
		if (haveLoginData()) {
			showLogin();
		} else {
			super.chooseStartFragment();
		}
	}
}
