/*
 * Start action that runs when a screen name is still required after registration; it opens the
 * funnel dialog and posts no completion event itself.
 */
package com.apps.sdk.mvp.startactions.action;

import com.apps.sdk.DatingApplication;

public class ShowFunnelDialogAction extends DefaultAction {

    public ShowFunnelDialogAction(DatingApplication application) {
        super(application);
    }

    @Override
    public boolean mustBePerformed() {
        return application.getPreferenceManager().isScreennameAfterRegRequired();
    }

    @Override
    public void perform() {
        application.getDialogHelper().showFunnelScreennameDialog();
    }

}
