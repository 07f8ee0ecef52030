/*
 * A page-indicator dot that asks for a square twice its diameter and repaints, white or
 * translucent white, whenever its selected state changes.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A dot of the tutorial's page indicator: filled when its page is selected, faint otherwise.
 */
public class TutorialTabView extends View {

    /**
     * Diameter in dp, turned into pixels once in the constructor using the display density.
     */
    private static final int DOT_SIZE_DP = 8;
    private static final int SELECTED_COLOR = Color.WHITE;
    /**
     * White at alpha 0x66 of 0xff, about 40% opacity.
     */
    private static final int NORMAL_COLOR = Color.argb(0x66, 0xff, 0xff, 0xff);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dotSize;

    public TutorialTabView(Context context) {
        super(context);
        dotSize = (int) (DOT_SIZE_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for twice the diameter: at density 2 an 8 dp dot is 16 px, so the view asks for 32
        // x 32, which the parent's specs may shrink or fix.
        setMeasuredDimension(resolveSize(dotSize * 2, widthMeasureSpec), resolveSize(dotSize * 2, heightMeasureSpec));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Makes onDraw run again with the colour for the new state.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(isSelected() ? SELECTED_COLOR : NORMAL_COLOR);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, dotSize / 2f, paint);
    }
}
