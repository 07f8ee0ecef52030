package com.apps.sdk.model;

/**
 * Item of the left (slide) menu: its type (the navigation target), title, icon and the counter
 * shown beside it.
 */
public class SlideMenuItem {

    /**
     * Type and icon are fixed after construction.
     */
    private String type;
    private String title;
    private int icon;
    /**
     * The constructor does not set it, so it starts at 0; setCounter checks neither bound nor
     * sign.
     */
    private int counter;

    public SlideMenuItem(String type, String title, int icon) {
        this.type = type;
        this.title = title;
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }
}
