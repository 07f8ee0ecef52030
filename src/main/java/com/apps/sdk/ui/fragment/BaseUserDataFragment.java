/*
 * Holds back a subclass hook until a user is logged in. If no current user exists when the
 * activity is created, or when canInitUI is called, a flag is set, and the next BusEventLogin from
 * the event bus clears it and runs onUserTextsReceived once on the UI thread. The fragment is on
 * the event bus only between onStart and onStop.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;

import com.apps.sdk.events.BusEventLogin;

/**
 * Class for fragments that want to get about me and looking_for data for profile.
 */
public abstract class BaseUserDataFragment extends BaseFragment {
    protected boolean waitForAboutProperties;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is set only when there is no user yet; with a user present nothing waits.
        if (getApplication().getUserManager().getCurrentUser() == null) {
            waitForAboutProperties = true;
            return;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getEventBus().unregister(this);
    }

    /*
     * Event Listeners
     */
    public void onEvent(BusEventLogin event) {
        processUserTextsReceived();
    }

    private void processUserTextsReceived() {
        // The flag makes this one-shot: it is cleared and login events are dropped before the hook
        // runs, so later logins do not call it again.
        if (waitForAboutProperties) {
            waitForAboutProperties = false;
            getEventBus().unregister(this, BusEventLogin.class);
            // runOnUiThread makes the hook run on the UI thread whatever thread delivered the
            // event.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onUserTextsReceived();
                }
            });
        }
    }

    protected boolean canInitUI() {
        // Subclasses call this before building their UI; false means wait, and it arms the same
        // flag, so the UI is built later in onUserTextsReceived.
        if (getApplication().getUserManager().getCurrentUser() == null) {
            waitForAboutProperties = true;
            return false;
        }
        return true;
    }

    protected void onUserTextsReceived() {
        // Overridden in child fragments.
    }
}
