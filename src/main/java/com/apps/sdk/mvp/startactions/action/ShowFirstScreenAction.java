/*
 * Start action that always runs: it asks the fragment mediator for the default first screen, then
 * posts BusEventActionCompleted so the controller advances to the next action.
 */
package com.apps.sdk.mvp.startactions.action;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.events.BusEventActionCompleted;

public class ShowFirstScreenAction extends DefaultAction {

    public ShowFirstScreenAction(DatingApplication application) {
        super(application);
    }

    @Override
    public boolean mustBePerformed() {
        return true;
    }

    @Override
    public void perform() {
        application.getFragmentMediator().showDefaultFirstScreen();
        application.getEventBus().post(new BusEventActionCompleted());
    }

}
