/*
 * Base for start actions: keeps the application for subclasses to use and marks each action
 * non-exclusive unless a subclass overrides isExclusive.
 */
package com.apps.sdk.mvp.startactions.action;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.mvp.startactions.presentor.IStartAction;

public abstract class DefaultAction implements IStartAction {

    protected DatingApplication application;

    @Override
    public boolean isExclusive() {
        return false;
    }

    public DefaultAction(DatingApplication application) {
        this.application = application;
    }

}
