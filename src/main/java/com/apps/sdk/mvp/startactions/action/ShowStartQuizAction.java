/*
 * Start action that opens the start quiz only for a new registration whose quiz has not yet been
 * performed; both flags come from the preference manager.
 */
package com.apps.sdk.mvp.startactions.action;

import com.apps.sdk.DatingApplication;

public class ShowStartQuizAction extends DefaultAction {

    public ShowStartQuizAction(DatingApplication application) {
        super(application);
    }

    @Override
    public boolean mustBePerformed() {
        return application.getPreferenceManager().isNewRegistration() && !application.getPreferenceManager().isStartQuizPerformed();
    }

    @Override
    public void perform() {
        application.getFragmentMediator().showStartQuiz();
    }
}
