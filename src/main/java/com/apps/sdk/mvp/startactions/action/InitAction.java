/*
 * Start action that always runs: it clears the new-registration flag, then posts
 * BusEventActionCompleted so the controller moves on without waiting for user input.
 */
package com.apps.sdk.mvp.startactions.action;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.events.BusEventActionCompleted;

public class InitAction extends DefaultAction {

    public InitAction(DatingApplication application) {
        super(application);
    }

    @Override
    public boolean mustBePerformed() {
        return true;
    }

    @Override
    public void perform() {
        application.getPreferenceManager().setIsNewRegistration(false);
        application.getEventBus().post(new BusEventActionCompleted());
    }

}
