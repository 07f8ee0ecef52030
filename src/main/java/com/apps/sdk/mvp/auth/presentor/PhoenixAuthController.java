/*
 * Connects the auth root fragment to the network layer and the event bus. While the fragment is
 * started, the controller is registered for bus events and server actions. A finished registration
 * or a completed funnel screen shows blocking progress and moves the login forward. A refresh
 * token triggers autologin through the fragment, and a funnel redirect returns the user to the
 * login screen. Calls must pair onFragmentStart with onFragmentStop, or the controller stays
 * subscribed after the fragment stops.
 */
package com.apps.sdk.mvp.auth.presentor;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventFunnelScreenNameCompleted;
import com.apps.sdk.events.BusEventRegistrationFinished;
import com.apps.sdk.mvp.auth.view.IAuthRootFragment;

import tn.network.core.models.messages.RefreshTokenReceivedEvent;
import tn.phoenix.api.actions.FunnelAction;

public class PhoenixAuthController implements IAuthController {
    private static final String TAG = PhoenixAuthController.class.getCanonicalName();
    private DatingApplication application;
    private IAuthRootFragment authRootFragment;

    public PhoenixAuthController(DatingApplication application, IAuthRootFragment authRootFragment) {
        this.application = application;
        this.authRootFragment = authRootFragment;
    }

    @Override
    public void requestAutologin() {
        application.getNetworkManager().requestAutologin();
    }

    /**
     * Registers with both the bus and the network manager, so the onEvent and onServerAction
     * handlers below only fire between this call and onFragmentStop.
     */
    @Override
    public void onFragmentStart() {
        application.getEventBus().register(this);
        application.getNetworkManager().registerServerActions(this);
    }

    @Override
    public void onFragmentStop() {
        application.getEventBus().unregister(this);
        application.getNetworkManager().unregisterServerActions(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventRegistrationFinished event) {
        application.getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressDisabledUI(TAG));
        application.getNetworkManager().requestCurrentUserAfterLogin();
    }

    @SuppressWarnings("unused")
    private void onServerAction(FunnelAction action) {
        if (action.isRedirectToStart()) {
            authRootFragment.showLogin();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventFunnelScreenNameCompleted event) {
        application.getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressDisabledUI(TAG));
        authRootFragment.requestAutologin();
    }

    @SuppressWarnings("unused")
    public void onEvent(RefreshTokenReceivedEvent event) {
        authRootFragment.requestAutologin();
    }
}
