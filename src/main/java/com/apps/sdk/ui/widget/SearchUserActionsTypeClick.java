/*
 * Kinds of action-button click; customEventTracking picks an analytics event for each.
 */
package com.apps.sdk.ui.widget;

public enum SearchUserActionsTypeClick {
    Chat(0),
    Wink(1),
    Favorite(2);

    private int type;

    SearchUserActionsTypeClick(int type) {
        this.type = type;
    }
}
