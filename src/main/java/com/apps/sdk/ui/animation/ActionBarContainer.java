package com.apps.sdk.ui.animation;

/**
 * What the action bar shows for a screen: its title.
 */
public class ActionBarContainer {

    /**
     * May be null; the toolbar is handed it as is.
     */
    private final String title;

    public ActionBarContainer(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
