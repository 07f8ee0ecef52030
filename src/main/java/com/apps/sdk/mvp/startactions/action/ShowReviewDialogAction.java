/*
 * Start action that defers to the rate-the-app manager both for deciding whether to show after
 * login and for showing the review dialog.
 */
package com.apps.sdk.mvp.startactions.action;

import com.apps.sdk.DatingApplication;

public class ShowReviewDialogAction extends DefaultAction {

    public ShowReviewDialogAction(DatingApplication application) {
        super(application);
    }

    @Override
    public boolean mustBePerformed() {
        return application.getRateTheAppPopupManager().needToShowAfterLogin();
    }

    @Override
    public void perform() {
        application.getRateTheAppPopupManager().showReviewDialog();
    }

}
