package com.apps.sdk.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

/**
 * Base of the auth screen's login animations: one plays when the screen opens, the other once the
 * user is logged in, before the main screen is shown.
 */
public abstract class BaseLoginAnimationWrapper {

    protected View rootView;
    protected Context context;
    /**
     * Both sets are left to subclasses and stay null until one assigns them.
     */
    protected AnimatorSet beforeLoginAnimationSet;
    protected AnimatorSet afterLoginAnimationSet;

    /**
     * Sets the auth screen's view the animations look their views up in; must come before either
     * animation.
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
        // The context comes from the view, so a null root view throws NullPointerException.
        this.context = rootView.getContext();
    }

    /**
     * Plays the animation after a successful login; the listener is told when it ends.
     */
    public abstract void animateAfterLogin(Animator.AnimatorListener listener);

    /**
     * Plays the animation shown when the auth screen opens.
     */
    public abstract void animateBeforeLogin();
}
