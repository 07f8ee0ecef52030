/*
 * Restore-password screen that keeps all of BaseRestorePasswordFragment's behaviour and only
 * supplies a step-style layout.
 */
package com.apps.sdk.module.auth.step.fragment;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.BaseRestorePasswordFragment;

public class RestorePasswordFragmentStep extends BaseRestorePasswordFragment {
    
    @Override
    protected int getLayoutId() {
	return R.layout.fragment_retrieve_password_step;
    }
    
}
