/*
 * Clips its children to a rectangle whose four corners can each be rounded or square. The radius
 * comes from the RoundedCornerLayout cornerRadius attribute in pixels, or from setCornerRadius.
 * The clip path is rebuilt only in onSizeChanged, so a radius or corner flag set later takes
 * effect at the next size change.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.R;

public class SelectivelyRoundedCornerLayout extends FrameLayout {

    private float cornerRadius;
    private boolean leftTopRounded = true;
    private boolean rightTopRounded = true;
    private boolean rightBottomRounded = true;
    private boolean leftBottomRounded = true;

    /**
     * Reused across size changes and reset before each rebuild.
     */
    private Path path = new Path();

    public SelectivelyRoundedCornerLayout(Context context) {
        super(context);
        init(null);
    }

    public SelectivelyRoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray attributeArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedCornerLayout);

        // Up to API 17, clipPath is not supported on hardware-accelerated canvases, so a software
        // layer is used there.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        try {
            // Without the attribute, or with null attrs, the radius is 0 and no corner is rounded.
            cornerRadius = attributeArray.getDimensionPixelSize(R.styleable.RoundedCornerLayout_cornerRadius, 0);
        } finally {
            attributeArray.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        float leftTopRadius = leftTopRounded ? cornerRadius : 0;
        float rightTopRadius = rightTopRounded ? cornerRadius : 0;
        float rightBottomRadius = rightBottomRounded ? cornerRadius : 0;
        float leftBottomRadius = leftBottomRounded ? cornerRadius : 0;
        // Radii come in x,y pairs clockwise from the top-left; with radius 16 and only the
        // left-top flag set, the array is {16,16,0,0,0,0,0,0}.
        float[] radiiArray = new float[]{leftTopRadius, leftTopRadius,
                rightTopRadius, rightTopRadius,
                rightBottomRadius, rightBottomRadius,
                leftBottomRadius, leftBottomRadius};
        path.addRoundRect(new RectF(0, 0, w, h), radiiArray, Path.Direction.CW);
        path.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only what dispatchDraw draws, the children, is clipped; restoring the saved count keeps
        // the clip from affecting later drawing.
        int save = canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * Takes pixels, like the attribute value.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setLeftTopRounded(boolean leftTopRounded) {
        this.leftTopRounded = leftTopRounded;
    }

    public void setRightTopRounded(boolean rightTopRounded) {
        this.rightTopRounded = rightTopRounded;
    }

    public void setRightBottomRounded(boolean rightBottomRounded) {
        this.rightBottomRounded = rightBottomRounded;
    }

    public void setLeftBottomRounded(boolean leftBottomRounded) {
        this.leftBottomRounded = leftBottomRounded;
    }

}
