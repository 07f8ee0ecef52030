/*
 * Implemented by views whose background changes to match the TYPE_MESSAGE value they are given.
 */
package com.apps.sdk.ui.widget.communication;

public interface TypedBackgroundItem {

    void setBackgroundType(TYPE_MESSAGE typeMessage);

}
