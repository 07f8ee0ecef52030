package com.apps.sdk.ui.animation;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

/**
 * Puts each screen's title on the main toolbar.
 */
public class ActionBarAnimator {

    protected Toolbar toolbar;

    public void initToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * Shows the container's title; nothing happens before {@link #initToolbar(Toolbar)} or when
     * the title is already shown.
     */
    public void changeActionBarTitle(final ActionBarContainer titleFrame) {
        if (toolbar == null || titleFrame == null) {
            return;
        }
        final String title = titleFrame.getTitle();
        // TextUtils.equals compares the String with the toolbar's CharSequence and treats two
        // nulls as equal, so an unchanged title is not set again.
        if (TextUtils.equals(title, toolbar.getTitle())) {
            return;
        }
        toolbar.setTitle(title);
    }
}
