package com.apps.sdk.module.likeornot.sd.animation;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Brings a view in from the left edge: it starts off to the left and slanted, and ends straight
 * in its place, like a curtain being drawn across.
 */
public class SkewInAnimation extends Animation {

    /**
     * Horizontal skew at the start; it falls to none at the end.
     */
    private static final float START_SKEW = 0.5f;

    private int width;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Kept for the slide-in distance; it is the animated view's own width.
        this.width = width;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float remaining = 1f - interpolatedTime;
        Matrix matrix = t.getMatrix();
        // Time 0 gives skew -0.5 and a full-width shift to the left; time 1 gives the identity
        // matrix.
        matrix.setSkew(-START_SKEW * remaining, 0f);
        // Applied after the skew, so the shift itself is not slanted.
        matrix.postTranslate(-width * remaining, 0f);
    }

    @Override
    public boolean willChangeBounds() {
        // The view is drawn outside its bounds while it slides in.
        return true;
    }
}
