/*
 * Plays a one-shot curtain effect on a view that stays hidden otherwise. start() makes it visible
 * and runs an AnimationSet of three phases on one clock. A skew-in runs from 0 to 200 ms, and its
 * end listener calls the registered OnCurtainClosedListener. A color animation over the
 * color_steps array runs from 100 to 500 ms, and an alpha fade from 1 to 0 runs from 200 to 500
 * ms. When the whole set ends, the view goes GONE again, ready for the next start(). The listener
 * is called without a check, so setCurtainClosedListener must come before start().
 */
package com.apps.sdk.module.likeornot.sd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.apps.sdk.R;
import com.apps.sdk.listener.SimpleAnimationListener;
import com.apps.sdk.module.likeornot.sd.animation.ColorAnimation;
import com.apps.sdk.module.likeornot.sd.animation.SkewInAnimation;

public class ClosingCurtainView extends View {

    /**
     * Phase timings in milliseconds. The fade's start offset reuses SHOW_PHASE_DURATION, so fading
     * begins the moment the skew-in finishes.
     */
    private final int SHOW_PHASE_DURATION = 200;
    private final int HIDE_PHASE_DURATION = 300;
    private final int COLOR_ANIMATION_DURATION = 400;
    private final int START_COLOR_ANIMATION_OFFSET = 100;
    private OnCurtainClosedListener curtainClosedListener;


    public ClosingCurtainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The view stays hidden until start(), and the set's end listener returns it to this state
        // after each run.
        setVisibility(GONE);
    }

    public void start() {
        show();
    }

    private void show() {
        setVisibility(VISIBLE);
        // Passing false keeps each child's own interpolator, so only the skew-in accelerates and
        // the color and fade phases keep their own timing curves.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                // Applies the first curtain color as soon as the set begins, so the view is
                // colored during the first 100 ms, before the color animation's start offset has
                // passed.
                setBackgroundColor(getResources().getColor(R.color.LikeOrNotCurtain_Step1));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                setVisibility(GONE);
            }
        });
        animationSet.addAnimation(createShowAnimation());
        animationSet.addAnimation(createColorAnimation());
        animationSet.addAnimation(createHideAnimation());
        setAnimation(animationSet);
        animationSet.start();
    }

    public void setCurtainClosedListener(OnCurtainClosedListener curtainClosedListener) {
        this.curtainClosedListener = curtainClosedListener;
    }

    public interface OnCurtainClosedListener {
        void onCurtainClosed();
    }

    private int[] getColorSteps() {
        return getContext().getResources().getIntArray(R.array.color_steps);
    }

    private Animation createShowAnimation() {
        SkewInAnimation skewInAnimation = new SkewInAnimation();
        skewInAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                curtainClosedListener.onCurtainClosed();
            }
        });
        skewInAnimation.setDuration(SHOW_PHASE_DURATION);
        skewInAnimation.setInterpolator(new AccelerateInterpolator());
        return skewInAnimation;
    }

    private Animation createColorAnimation() {
        ColorAnimation colorAnimation = new ColorAnimation(this);
        colorAnimation.setDuration(COLOR_ANIMATION_DURATION);
        colorAnimation.setStartOffset(START_COLOR_ANIMATION_OFFSET);
        // The integer array resource gives the sequence of colors that ColorAnimation steps this
        // view through.
        colorAnimation.setColorSteps(getColorSteps());
        return colorAnimation;
    }

    private Animation createHideAnimation() {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setStartOffset(SHOW_PHASE_DURATION);
        animation.setDuration(HIDE_PHASE_DURATION);
        // With fillAfter, the view keeps its faded-out alpha after the 500 ms mark. The listener
        // then sets the view's own alpha property back to 1, so the next run does not start
        // transparent.
        animation.setFillAfter(true);
        animation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                setAlpha(1f);
            }
        });
        return animation;
    }
}
