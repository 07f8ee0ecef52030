package com.apps.sdk.ui.widget.util;

/**
 * Told when a view moved by {@link ViewTranslateHelper} starts showing and when it has gone.
 */
public interface ViewTranslateListener {

    /**
     * Called as the view starts sliding in.
     */
    void onViewShow();

    /**
     * Called once the view has slid out.
     */
    void onViewHide();
}
