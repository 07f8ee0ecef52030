/*
 * Paints a circle centred in the view, with a radius of half its shorter side, and then the title
 * text centred on it. Each setter changes one paint and redraws. setBackgroundColor is overridden
 * to colour the circle's paint rather than the view's background.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle with a letter in its middle, such as a chat room's initial.
 */
public class RoundedLetterView extends View {

    private static final int DEFAULT_TEXT_SIZE_SP = 20;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    /**
     * Never null, because setTitleText turns null into "", so onDraw can always measure it.
     */
    private String titleText = "";

    public RoundedLetterView(Context context) {
        super(context);
        init();
    }

    public RoundedLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        backgroundPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the default size follow the user's font scale, while setTitleSize
        // takes raw pixels.
        textPaint.setTextSize(DEFAULT_TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText == null ? "" : titleText;
        invalidate();
    }

    public void setTitleColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * @param size text size in pixels
     */
    public void setTitleSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * Colour of the circle (the view itself stays transparent around it).
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, Math.min(cx, cy), backgroundPaint);
        textPaint.getTextBounds(titleText, 0, titleText.length(), textBounds);
        // The baseline is shifted by the text bounds' centre so the glyphs' visible middle lands
        // on cy. For example, bounds from -14 to 0 give exactCenterY -7, which puts the baseline 7
        // px below the centre.
        canvas.drawText(titleText, cx, cy - textBounds.exactCenterY(), textPaint);
    }
}
