/*
 * Carries a drawer layout and its side view. The has-opened checks query the drawer when they are
 * called, so they report its state at that moment rather than when the event was posted.
 */
package com.apps.sdk.events;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

public class BusEventSideMenuStateChanged {

    private DrawerLayout drawerLayout;
    private View sideView;

    /**
     * Leaves drawerLayout null, so calling any of the has-opened methods on an event built this
     * way throws NullPointerException.
     */
    public BusEventSideMenuStateChanged() {}

    public BusEventSideMenuStateChanged(DrawerLayout drawerLayout, View sideView) {
        this.drawerLayout = drawerLayout;
        this.sideView = sideView;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public View getSideView() {
        return sideView;
    }

    public boolean hasOpenedLeftMenu() {
        return drawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    public boolean hasOpenedRightMenu() {
        return drawerLayout.isDrawerOpen(Gravity.RIGHT);
    }

    public boolean hasOpenedMenu() {
        return hasOpenedLeftMenu() || hasOpenedRightMenu();
    }
}
