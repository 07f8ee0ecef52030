/*
 * Start action that defers to the tutorial manager both for whether the search tutorial is needed
 * and for showing it.
 */
package com.apps.sdk.mvp.startactions.action;

import com.apps.sdk.DatingApplication;

public class ShowTutorialAction extends DefaultAction {

    public ShowTutorialAction(DatingApplication application) {
        super(application);
    }

    @Override
    public boolean mustBePerformed() {
        return application.getTutorialManager().needToShowSearchTutorial();
    }

    @Override
    public void perform() {
        application.getTutorialManager().showSearchTutorial();
    }

}
