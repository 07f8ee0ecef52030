package com.apps.sdk.events;

/**
 * Send when need to close side menu.
 */
public class BusEventCloseSideMenu {


    /**
     * One lazily created instance is shared. The null check is not synchronized, so it should be
     * created from one thread.
     */
    private static BusEventCloseSideMenu instance;

    public static BusEventCloseSideMenu getInstance() {
        if (instance == null) {
            instance = new BusEventCloseSideMenu();
        }
        return instance;
    }
}
