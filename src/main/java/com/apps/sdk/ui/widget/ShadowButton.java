/*
 * Draws a material button with a drop shadow whose offset shrinks while the button is pressed. The
 * button paints into an offscreen bitmap, scaled down by the shadow size; that image cuts a
 * shadow-coloured rectangle down to the button's shape, and the shape is drawn with a shadow layer
 * under the button bitmap. A value animator moves shadowScale from 1 to 0 on touch down and back
 * again on touch up, invalidating the view on each frame. The bitmaps are rebuilt when the size
 * changes and on attach, and recycled on detach.
 */
package com.apps.sdk.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.apps.sdk.R;
import com.rey.material.widget.Button;

public class ShadowButton extends Button {

    private ValueAnimator pressAnimator;
    /**
     * 1 means the full shadow offset and 0 means none; the press animator drives this value.
     */
    private float shadowScale = 1f;

    private float shadowXSize;
    private float shadowYSize;
    private float shadowCornerRadius;
    private int shadowColor;
    private int pressDuration;

    private Canvas canvasForShadowShape;
    private Canvas canvasForButton;
    private Bitmap shapeForShadow;
    private Bitmap bitmapForButton;

    private Paint paintWithShadow;
    private Paint shadowShapePaint;
    private Paint paintForShadowMask;

    public ShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shadow layers on bitmap drawing are rendered by the software pipeline, so the view uses
        // a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        Resources resources = context.getResources();
        this.shadowXSize = resources.getDimension(R.dimen.ShadowButton_ShadowSize_X);
        this.shadowYSize = resources.getDimension(R.dimen.ShadowButton_ShadowSize_Y);
        this.shadowCornerRadius = resources.getDimension(R.dimen.ShadowButton_Corner_Radius);
        this.shadowColor = resources.getColor(R.color.ShadowButton_Shadow);
        this.pressDuration = resources.getInteger(R.integer.ShadowButton_Animation_Duration);

        createScaleShadowAnimator();

        paintWithShadow = new Paint();
        shadowShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the pixels already drawn only where the drawn bitmap is opaque.
        shadowShapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paintForShadowMask = new Paint(shadowColor);
    }

    private void createScaleShadowAnimator() {
        // The animation runs from 1 to 0, so the shadow is full at rest and gone when fully
        // pressed; reverse() plays it back toward 1.
        pressAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        pressAnimator.setDuration(pressDuration);
        pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: halfway through, with shadowXSize 8, the drawn X offset is 4.
                shadowScale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        // The corner radius serves as the blur radius, while the offsets follow the current press
        // scale.
        paintWithShadow.setShadowLayer(shadowCornerRadius, getShadowXSize(), getShadowYSize(), shadowColor);
        // The bitmap is reused between frames, so it is cleared before the button is redrawn into
        // it.
        bitmapForButton.eraseColor(Color.TRANSPARENT);
        super.draw(canvasForButton);

        // This fills the shape bitmap with the shadow paint, then masks it with the button image,
        // leaving the shadow in the button's silhouette.
        canvasForShadowShape.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paintForShadowMask);
        canvasForShadowShape.drawBitmap(bitmapForButton, 0, 0, shadowShapePaint);

        // The shape is drawn first with the shadow layer so the button bitmap on top covers it,
        // leaving only the offset shadow visible.
        canvas.drawBitmap(shapeForShadow, 0, 0, paintWithShadow);
        canvas.drawBitmap(bitmapForButton, 0, 0, null);
    }

    private float getShadowXSize() {
        return shadowScale * shadowXSize;
    }

    private float getShadowYSize() {
        return shadowScale * shadowYSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                pressAnimator.start();
                break;
            }
            case MotionEvent.ACTION_UP: {
                pressAnimator.reverse();
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int olHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, olHeight);
        // Bitmaps are rebuilt only on a real size change.
        if (newWidth != oldWidth || newHeight != olHeight) {
            updateBitmaps();
        }
    }

    private void updateBitmaps() {
        // Nothing is built when the view is no wider or taller than the shadow. Example: width 100
        // with shadowXSize 8 gives a 92-pixel bitmap and scaleX = 92/100 = 0.92.
        if (getMeasuredWidth() <= getShadowXSize() || getMeasuredHeight() <= getShadowYSize()) return;
        recycleBitmaps();

        int width = getMeasuredWidth() - (int) getShadowXSize();
        int height = getMeasuredHeight() - (int) getShadowYSize();
        shapeForShadow = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmapForButton = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        canvasForShadowShape = new Canvas(shapeForShadow);
        canvasForButton = new Canvas(bitmapForButton);

        float scaleX = (getMeasuredWidth() - shadowXSize) / getMeasuredWidth();
        float scaleY = (getMeasuredHeight() - shadowYSize) / getMeasuredHeight();
        // The scale makes super.draw fit the full-size button into the smaller bitmap, leaving
        // room for the shadow offset.
        canvasForButton.scale(scaleX, scaleY);
    }

    private void recycleBitmaps() {
        if (shapeForShadow != null) {
            shapeForShadow.recycle();
        }
        if (bitmapForButton != null) {
            bitmapForButton.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach recycles the bitmaps, so they are rebuilt each time the view is attached again.
        updateBitmaps();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmaps();
    }
}
