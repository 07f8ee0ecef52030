/*
 * Login screen variant that shows every email or password validation error in one default error
 * dialog, and hides the progress indicator when a login request fails.
 */
package com.apps.sdk.module.auth.sd.fragment;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.module.auth.bn.fragment.LoginFragmentBN;

import tn.phoenix.api.actions.LoginAction;

public class LoginFragmentSD extends LoginFragmentBN {
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_login_sd;
	}

	@Override
    protected void processPasswordValidationError(int errorResId) {
        processEmailAndPasswordValidationError(errorResId);
	}

	@Override
	protected void processEmailValidationError(int errorResId) {
        processEmailAndPasswordValidationError(errorResId);
	}

    @Override
    protected void processEmailAndPasswordValidationError(int errorResId) {
        // The resource id is turned into text here, so both field-specific overrides end in the
        // same dialog.
        final String message = getResources().getString(errorResId);
        getApplication().getDialogHelper().showDefaultError(message);
    }

    @Override
    public void onServerAction(LoginAction action) {
        // Only a failed login hides progress in this class.
        if (!action.isSuccess()) {
            getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        }
    }
}
