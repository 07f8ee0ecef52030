package com.apps.sdk.module.likeornot.sd.animation;

import android.animation.ArgbEvaluator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the background colour of a view through the given colour steps, blending evenly from
 * each step to the next over the animation's duration.
 */
public class ColorAnimation extends Animation {

    private final View view;
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private int[] colorSteps = new int[0];

    public ColorAnimation(View view) {
        this.view = view;
    }

    public void setColorSteps(int[] colorSteps) {
        // The array is kept by reference, not copied; null is treated as no steps.
        this.colorSteps = colorSteps == null ? new int[0] : colorSteps;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // With no steps the background is left unchanged.
        if (colorSteps.length == 0) {
            return;
        }
        if (colorSteps.length == 1) {
            view.setBackgroundColor(colorSteps[0]);
            return;
        }
        // Example: 3 steps and time 0.75 give the middle of the blend from step 1 to step 2.
        float position = Math.max(0f, Math.min(1f, interpolatedTime)) * (colorSteps.length - 1);
        // At time 1 the position is length - 1. The cap keeps index + 1 in range: 3 steps at time
        // 1 give index 1 and fraction 1, the last colour.
        int index = Math.min((int) position, colorSteps.length - 2);
        float fraction = position - index;
        view.setBackgroundColor((Integer) evaluator.evaluate(fraction, colorSteps[index], colorSteps[index + 1]));
    }
}
