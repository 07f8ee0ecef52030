/*
 * Makes the login logo blink by fading its alpha between 0.3 and 1.0 until login completes.
 * animateBeforeLogin loops a fade-up and fade-down pair, while animateAfterLogin only stores the
 * caller's listener, which the loop checks at the end of each cycle. Once it is set, one last
 * fade-up runs, and 100 ms later the stored listener is told the animation ended and the field is
 * cleared.
 */
package com.apps.sdk.module.auth.bn.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.listener.SimpleAnimatorListener;
import com.apps.sdk.ui.animation.BaseLoginAnimationWrapper;

public class LoginAnimationWrapperBN extends BaseLoginAnimationWrapper {

    private final int BLINK_ANIMATION_DURATION = 400;
    private final int DELAY_BEFORE_START = 100;
    private final float ALPHA_LOW = 0.3f;
    private final float ALPHA_HIGH = 1.0f;

    private View loginAnimationLogo;

    private Animator.AnimatorListener loginAnimationListener;


    /**
     * The logo is looked up here, so setRootView must run before animateBeforeLogin, which
     * animates that view.
     */
    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        loginAnimationLogo = rootView.findViewById(R.id.start_animate_logo);
    }


    @Override
    public void animateBeforeLogin() {
        beforeLoginAnimationSet = new AnimatorSet();
        ValueAnimator alphaUpAnimation = createAlphaUpAnimator();
        ValueAnimator alphaDownAnimator = ObjectAnimator.ofFloat(loginAnimationLogo, "alpha", ALPHA_HIGH, ALPHA_LOW);
        alphaDownAnimator.setDuration(BLINK_ANIMATION_DURATION);
        beforeLoginAnimationSet.playSequentially(alphaUpAnimation, alphaDownAnimator);
        beforeLoginAnimationSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each cycle takes 800 ms; while no listener is stored the same set is restarted,
                // so the blink repeats until animateAfterLogin is called.
                super.onAnimationEnd(animation);
                if (loginAnimationListener == null) {
                    beforeLoginAnimationSet.start();
                } else {
                    // The final fade-up leaves the logo fully opaque before control passes on.
                    ValueAnimator alphaUpAnimation = createAlphaUpAnimator();
                    alphaUpAnimation.addListener(afterLoginAnimationListener);
                    alphaUpAnimation.start();
                }
            }
        });
        beforeLoginAnimationSet.start();
    }


    private ValueAnimator createAlphaUpAnimator() {
        ValueAnimator alphaUpAnimation = ObjectAnimator.ofFloat(loginAnimationLogo, "alpha", ALPHA_LOW, ALPHA_HIGH);
        alphaUpAnimation.setDuration(BLINK_ANIMATION_DURATION);
        return alphaUpAnimation;
    }


    /**
     * Nothing starts here; the listener is only picked up when the running blink cycle ends.
     */
    @Override
    public void animateAfterLogin(Animator.AnimatorListener listener) {
        loginAnimationListener = listener;
    }


    Animator.AnimatorListener afterLoginAnimationListener = new SimpleAnimatorListener() {

        @Override
        public void onAnimationEnd(Animator animation) {
            postShowSearch();
        }

    };

    private void postShowSearch() {
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loginAnimationListener != null) {
                    // The listener receives null in place of an Animator; clearing the field
                    // afterwards means each stored listener is called at most once.
                    loginAnimationListener.onAnimationEnd(null);
                    loginAnimationListener = null;
                }
            }
        }, DELAY_BEFORE_START);
    }
}
