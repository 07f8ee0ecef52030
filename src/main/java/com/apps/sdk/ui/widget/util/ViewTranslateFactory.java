package com.apps.sdk.ui.widget.util;

import android.view.View;

/**
 * Makes {@link ViewTranslateHelper}s that slide a view out of the screen across one of its edges.
 */
public class ViewTranslateFactory {

    /**
     * The edge the view is moved out through when hidden.
     */
    public enum Direction {
        /**
         * LEFT and RIGHT move the view along X, and TOP and BOTTOM along Y. The hidden offset is
         * the view's full width or height.
         */
        TOP, BOTTOM, LEFT, RIGHT
    }

    private ViewTranslateFactory() {
    }

    /**
     * @param direction   edge the view hides behind
     * @param view        view to move
     * @param hideOnStart true to put the view out of sight at once, before the first show
     */
    public static ViewTranslateHelper createViewTranslateHelper(Direction direction, View view, boolean hideOnStart) {
        return new ViewTranslateHelper(direction, view, hideOnStart);
    }
}
