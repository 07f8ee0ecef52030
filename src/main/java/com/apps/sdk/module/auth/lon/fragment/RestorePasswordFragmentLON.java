package com.apps.sdk.module.auth.lon.fragment;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.BaseRestorePasswordFragment;

import tn.phoenix.api.actions.PasswordReminderAction;

/**
 * Restore password form of the LON flow; after a successful reminder request it goes back to the
 * login form.
 */
public class RestorePasswordFragmentLON extends BaseRestorePasswordFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_restore_password_lon;
    }

    @Override
    public void onServerAction(PasswordReminderAction action) {
        super.onServerAction(action);
        // AuthFragmentLON maps back from this screen to the login form.
        if (action.isSuccess()) {
            // Leaving goes through the activity's back handling, which lands on login. A failed
            // request keeps the form shown.
            getActivity().onBackPressed();
        }
    }
}
