/*
 * Background kinds that a TypedBackgroundItem can be given through setBackgroundType.
 */
package com.apps.sdk.ui.widget.communication;

public enum TYPE_MESSAGE {
    SINGLE, MIDDLE, TOP, BOTTOM
}
