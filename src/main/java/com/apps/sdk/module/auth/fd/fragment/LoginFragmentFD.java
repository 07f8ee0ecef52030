/*
 * Login screen that differs from the base login fragment only in its fragment_login_fd layout.
 */
package com.apps.sdk.module.auth.fd.fragment;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.child.BaseLoginFragment;

public class LoginFragmentFD extends BaseLoginFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_login_fd;
	}
}
