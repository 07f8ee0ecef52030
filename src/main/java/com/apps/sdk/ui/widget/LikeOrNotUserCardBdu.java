/*
 * Wraps one ProfileViewBDU and switches it between a card and full screen by changing its margins
 * inside this frame. When collapsed, the side and bottom margins are the card-stack padding and
 * the top margin is the last non-negative toolbar height given; when expanded, all margins are
 * zero. The animated variants tween the margins with a ValueAnimator, and each expand or collapse
 * first cancels any running animator, so only one drives the layout params at a time.
 */
package com.apps.sdk.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.module.profile.bdu.widgets.ProfileViewBDU;

import tn.network.core.models.data.profile.Profile;

/**
 * Like-or-not card holding a user's profile view: collapsed it is a card inset in the stack,
 * expanded it fills the screen with the whole profile.
 */
public class LikeOrNotUserCardBdu extends FrameLayout {

    /**
     * Length of the margin tween in milliseconds.
     */
    private static final long ANIMATION_DURATION = 200;

    private final ProfileViewBDU profileViewBDU;
    private final int cardPadding;
    /**
     * Stays zero until a collapse call passes a non-negative height.
     */
    private int collapsedTopMargin;
    /**
     * Kept here as well as on the profile view so that expand can signal onProfileExpandStart
     * before anything changes.
     */
    private ProfileViewBDU.ProfileViewListener listener;
    private ValueAnimator marginAnimator;

    public LikeOrNotUserCardBdu(@NonNull Context context) {
        super(context);
        cardPadding = context.getResources().getDimensionPixelSize(R.dimen.CardStack_Padding_LeftRight);
        profileViewBDU = new ProfileViewBDU(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The card starts with a zero top margin and card padding on the other three sides.
        params.setMargins(cardPadding, 0, cardPadding, cardPadding);
        addView(profileViewBDU, params);
    }

    public ProfileViewBDU getProfileViewBDU() {
        return profileViewBDU;
    }

    public void bindUser(Profile user) {
        profileViewBDU.bindUser(user);
    }

    public void setListener(ProfileViewBDU.ProfileViewListener listener) {
        this.listener = listener;
        profileViewBDU.setListener(listener);
    }

    /**
     * Grows the card to the whole screen and opens the full profile.
     */
    public void expand() {
        if (listener != null) {
            listener.onProfileExpandStart();
        }
        // The margins start animating before the profile view expands its content; collapse does
        // these two steps in the opposite order.
        animateMargins(0, 0);
        profileViewBDU.expandProfile();
    }

    /**
     * Full screen and full profile at once.
     */
    public void expandWithoutAnimation() {
        cancelAnimation();
        setMargins(0, 0);
        profileViewBDU.expandWithoutAnimation();
    }

    /**
     * Shrinks back to a card below the toolbar.
     *
     * @param toolbarHeight top margin of the card; below zero keeps the last one
     */
    public void collapse(int toolbarHeight) {
        // Example: collapse(56) stores 56, and a later collapse(-1) reuses 56.
        if (toolbarHeight >= 0) {
            collapsedTopMargin = toolbarHeight;
        }
        profileViewBDU.collapse();
        animateMargins(collapsedTopMargin, cardPadding);
    }

    /**
     * As {@link #collapse(int)}, at once.
     */
    public void collapseWithoutAnimation(int toolbarHeight) {
        if (toolbarHeight >= 0) {
            collapsedTopMargin = toolbarHeight;
        }
        cancelAnimation();
        profileViewBDU.collapse();
        setMargins(collapsedTopMargin, cardPadding);
    }

    private void animateMargins(final int top, final int side) {
        cancelAnimation();
        final LayoutParams params = (LayoutParams) profileViewBDU.getLayoutParams();
        // Start values are read from the current params, so a tween that replaces a cancelled one
        // continues from where that one stopped. The left margin stands for all the sides because
        // they always move together.
        final int startTop = params.topMargin;
        final int startSide = params.leftMargin;
        marginAnimator = ValueAnimator.ofFloat(0, 1);
        marginAnimator.setDuration(ANIMATION_DURATION);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // This is linear: going from top 0 to 56 at fraction 0.5 gives 28, and the int
                // cast truncates.
                setMargins((int) (startTop + (top - startTop) * fraction),
                        (int) (startSide + (side - startSide) * fraction));
            }
        });
        marginAnimator.start();
    }

    private void cancelAnimation() {
        if (marginAnimator != null) {
            marginAnimator.cancel();
            marginAnimator = null;
        }
    }

    private void setMargins(int top, int side) {
        LayoutParams params = (LayoutParams) profileViewBDU.getLayoutParams();
        // The bottom margin follows the side value, so a collapsed card keeps padding at the
        // bottom and an expanded one has none.
        params.setMargins(side, top, side, side);
        profileViewBDU.setLayoutParams(params);
    }
}
