/*
 * Drives the login screen's logo animations: before login the logo slides in from off-screen left
 * while a dimming overlay fades out, and after login the logo slides off to the right and then
 * notifies the caller's listener. Views are found through rootView and the screen width through
 * context, both held by the base class.
 */
package com.apps.sdk.module.auth.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.ui.animation.BaseLoginAnimationWrapper;
import com.apps.sdk.util.Utils;

public class LoginAnimationWrapperHH extends BaseLoginAnimationWrapper {
    private final long ANIMATION_DELAY = 500;
    private final long ANIMATION_LOGO_RIGHT_DURATION = 800;
    private final long ANIMATION_BLACKOUT_ALPHA_DURATION = 800;

    @Override
    public void animateAfterLogin(Animator.AnimatorListener listener) {

        int screenWidth = Utils.getScreenWidth(context);
        View logo = rootView.findViewById(R.id.login_animation_logo);
        // With only an end value the animator starts from the logo's current translationX, so a
        // logo at 0 on a 1080-pixel-wide screen moves to 1080, just past the right edge.
        ValueAnimator animation = ObjectAnimator.ofFloat(logo, "translationX", screenWidth);
        animation.setDuration(ANIMATION_LOGO_RIGHT_DURATION);
        animation.setInterpolator(new FastOutSlowInInterpolator());
        animation.setStartDelay(ANIMATION_DELAY);

        afterLoginAnimationSet = new AnimatorSet();
        afterLoginAnimationSet.play(animation);
        // The listener is attached to the set, so its end callback fires after the 500 ms delay
        // plus the 800 ms slide, about 1300 ms after start.
        afterLoginAnimationSet.addListener(listener);

        afterLoginAnimationSet.start();

    }

    @Override
    public void animateBeforeLogin() {
        View logo = rootView.findViewById(R.id.login_animation_logo);
        View blackout = rootView.findViewById(R.id.login_animation_blackout);

        ValueAnimator logoBeforeLoginAnimation = ObjectAnimator.ofFloat(logo, "translationX", -Utils.getScreenWidth(context), 0);
        logoBeforeLoginAnimation.setDuration(ANIMATION_LOGO_RIGHT_DURATION);
        logoBeforeLoginAnimation.setInterpolator(new FastOutLinearInInterpolator());

        // The overlay goes from 60% opacity to fully transparent at the same time as the logo
        // slides in.
        ValueAnimator blackoutBeforeLoginAnimation = ObjectAnimator.ofFloat(blackout, "alpha", 0.6f, 0);
        blackoutBeforeLoginAnimation.setDuration(ANIMATION_BLACKOUT_ALPHA_DURATION);

        afterLoginAnimationSet = new AnimatorSet();
        afterLoginAnimationSet.playTogether(logoBeforeLoginAnimation, blackoutBeforeLoginAnimation);

        // The overlay is shown before the set starts so that its fade is visible.
        blackout.setVisibility(View.VISIBLE);
        afterLoginAnimationSet.start();
    }
}
