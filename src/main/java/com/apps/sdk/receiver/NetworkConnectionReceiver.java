/*
 * Keeps the network manager's last known connectivity state current on each connectivity
 * broadcast. It posts a connection-change event on the application bus only when the state has
 * actually flipped.
 */
package com.apps.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.events.BusEventConnectionChange;
import com.apps.sdk.manager.NetworkManager;

public class NetworkConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DatingApplication app = (DatingApplication) context.getApplicationContext();
        NetworkManager manager = app.getNetworkManager();
        boolean lastState = manager.getLastNetworkState();
        boolean currentState = manager.checkNetworkStatus();
        // The new state is stored before the comparison, so the next broadcast compares against
        // this one. Repeated broadcasts with the same state post nothing.
        manager.setLastNetworkState(currentState);
        if (lastState != currentState) {
            app.getEventBus().post(new BusEventConnectionChange());
        }
    }
}
