/*
 * Start action that runs while the account-deactivated flag is set: it clears the flag and shows a
 * default dialog whose message formats the app name into the deactivate_account_happy string.
 */
package com.apps.sdk.mvp.startactions.action;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

public class ShowDeactivateAccountDialogAction extends DefaultAction {

    public ShowDeactivateAccountDialogAction(DatingApplication application) {
        super(application);
    }

    @Override
    public boolean mustBePerformed() {
        return application.getPreferenceManager().isAccountDeactivated();
    }

    @Override
    public void perform() {
        // The flag is cleared before the dialog is shown, so a later mustBePerformed check finds
        // it false and does not show the dialog again.
        application.getPreferenceManager().setAccountDeactivated(false);
        String message = String.format(application.getString(R.string.deactivate_account_happy), application.getString(R.string.app_name));
        application.getDialogHelper().showDefaultDialog(null, null, message);
    }

}
