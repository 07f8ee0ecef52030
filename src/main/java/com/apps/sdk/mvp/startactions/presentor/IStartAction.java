package com.apps.sdk.mvp.startactions.presentor;

public interface IStartAction {

    /**
     * Checked before running and again when a completion event arrives.
     */
    boolean mustBePerformed();

    void perform();

    /**
     * Returns true if action must interrupt flow of actions and wait until it's completed by some event
     */
    boolean isExclusive();

}
