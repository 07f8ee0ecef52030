/*
 * Image view that scales its drawable uniformly to cover the whole view, anchored at the top-left,
 * cropping whatever overflows to the right or bottom.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCenterImageView extends ImageView {
    public TopCenterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCenterImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Without a drawable there is nothing to scale, so the frame is set as usual.
        if(getDrawable() == null) {
            return super.setFrame(l,t,r,b);
        }

        Matrix matrix = getImageMatrix();
        float scaleFactor, scaleFactorHeight, scaleFactorWidth;
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        int drawableInitialWidth = getDrawable().getIntrinsicWidth();
        int drawableInitialHeight = getDrawable().getIntrinsicHeight();

        scaleFactorWidth = ((float) viewWidth) / ((float) drawableInitialWidth);
        scaleFactorHeight = ((float) viewHeight) / ((float) drawableInitialHeight);
        // The larger ratio makes the image cover both dimensions: a 400x300 view with a 200x200
        // drawable gives 2 and 1.5, so scale 2 draws 400x400 and crops 100 px from the bottom.
        scaleFactor = Math.max(scaleFactorWidth, scaleFactorHeight);
        matrix.setScale(scaleFactor, scaleFactor, 0, 0);
        setImageMatrix(matrix);

        return super.setFrame(l, t, r, b);
    }
}
