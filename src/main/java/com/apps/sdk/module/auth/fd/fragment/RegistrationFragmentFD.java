/*
 * Registration screen that only swaps in the fragment_registration_fd layout over the base
 * registration fragment.
 */
package com.apps.sdk.module.auth.fd.fragment;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.BaseRegistrationFragment;

public class RegistrationFragmentFD extends BaseRegistrationFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_registration_fd;
	}

}
