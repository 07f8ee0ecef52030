/*
 * Animates the login logo horizontally: before login it slides in from half a screen width to the
 * left, and after login it slides out to the left and reports completion to the caller's listener.
 */
package com.apps.sdk.module.auth.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.ui.animation.BaseLoginAnimationWrapper;
import com.apps.sdk.util.Utils;

public class LoginAnimationWrapperSD extends BaseLoginAnimationWrapper {
    private final long ANIMATION_DELAY = 1000;
    private final long ANIMATION_RIGHT_DURATION = 800;

    @Override
    public void animateAfterLogin(Animator.AnimatorListener listener) {

        int screenWidth = Utils.getScreenWidth(context);
        View logo = rootView.findViewById(R.id.start_animate_logo);
        // The negative end value moves the logo left from its current translationX; from 0 on a
        // 1080-pixel screen it ends at -1080, just off-screen.
        ValueAnimator animation = ObjectAnimator.ofFloat(logo, "translationX", -1 * screenWidth);
        animation.setInterpolator(new FastOutSlowInInterpolator());
        animation.addListener(listener);
        animation.setDuration(ANIMATION_RIGHT_DURATION);
        animation.setStartDelay(ANIMATION_DELAY);

        animation.start();
    }

    @Override
    public void animateBeforeLogin() {
        View logo = rootView.findViewById(R.id.start_animate_logo);

        // Integer division halves the width, so a 1080-pixel screen gives a start of -540 before
        // the logo eases to 0.
        ValueAnimator animation = ObjectAnimator.ofFloat(logo, "translationX", -Utils.getScreenWidth(context) / 2, 0);
        animation.setDuration(ANIMATION_RIGHT_DURATION);
        animation.setInterpolator(new FastOutSlowInInterpolator());

        animation.start();
    }

}
