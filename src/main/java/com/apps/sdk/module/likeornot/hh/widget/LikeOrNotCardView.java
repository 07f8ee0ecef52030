package com.apps.sdk.module.likeornot.hh.widget;

import android.view.View;

/**
 * A card of the like-or-not stack: the user card and the payment and remarketing cards shown
 * among them. Each card reports its skip, like and profile actions to one listener.
 */
public interface LikeOrNotCardView {

    /**
     * The card's own view.
     */
    View getView();

    /**
     * In the cards shown, a later call replaces the earlier listener; null stops the callbacks.
     */
    void setListener(LikeOrNotUserCardListener listener);

    /**
     * Alpha of the card's action buttons; cards under the top one hide them with 0.
     */
    void setControlsAlpha(float alpha);

    interface LikeOrNotUserCardListener {
        void onSkipClick();

        void onLikeClick();

        void onProfileClick();
    }
}
