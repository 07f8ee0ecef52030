/*
 * Drives a counter badge from updateMessagesCount. The text always takes the new count, but only
 * crossings between zero-or-below and above zero animate: a scale-in from zero on the way up and
 * an alpha fade on the way down. The fade's end action reads the count field again, hides the
 * badge only if the count is still zero or below, and restores full alpha either way so the next
 * show starts opaque.
 */
package com.apps.sdk.ui.animation;

import android.view.View;
import android.widget.TextView;

/**
 * Keeps the "unread messages" badge of a chat up to date: it pops in when there are unread items,
 * shows their number and fades out when there are none.
 */
public class UnreadItemsAnimationWrapper {

    private static final long ANIMATION_DURATION = 200;

    private final TextView counterView;
    /**
     * Last count given; it starts at 0, which matches the badge starting hidden.
     */
    private int count;

    public UnreadItemsAnimationWrapper(TextView counterView, View.OnClickListener clickListener) {
        this.counterView = counterView;
        counterView.setOnClickListener(clickListener);
        // Hidden until a count above zero arrives.
        counterView.setVisibility(View.GONE);
    }

    public void updateMessagesCount(int count) {
        int oldCount = this.count;
        this.count = count;
        counterView.setText(String.valueOf(count));
        // From 0 to 3 shows the badge, 3 to 5 only updates the text, and 5 to 0 hides it.
        if (count > 0 && oldCount <= 0) {
            show();
        } else if (count <= 0 && oldCount > 0) {
            hide();
        }
    }

    private void show() {
        // Cancelling a fade that is still running stops it before its end action can hide the
        // badge again.
        counterView.animate().cancel();
        counterView.setVisibility(View.VISIBLE);
        counterView.setScaleX(0);
        counterView.setScaleY(0);
        // Alpha is reset in case a cut-short fade left it below 1.
        counterView.setAlpha(1);
        counterView.animate().scaleX(1).scaleY(1).setDuration(ANIMATION_DURATION).start();
    }

    private void hide() {
        counterView.animate().cancel();
        counterView.animate().alpha(0).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (count <= 0) {
                    counterView.setVisibility(View.GONE);
                }
                counterView.setAlpha(1);
            }
        }).start();
    }
}
