/*
 * Password restore screen that only overrides the layout, returning fragment_retrieve_password_fd.
 */
package com.apps.sdk.module.auth.fd.fragment;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.BaseRestorePasswordFragment;

public class RestorePasswordFragmentFD extends BaseRestorePasswordFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_retrieve_password_fd;
	}

}
