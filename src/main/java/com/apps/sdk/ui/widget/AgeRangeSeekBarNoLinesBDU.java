/*
 * Variant with square ends, no labels, a BDU active colour, and the same BDU thumb for the normal
 * and pressed states. The line height comes from a BDU dimension that initProperties reads and
 * initLineHeight applies, so initProperties must run before initLineHeight.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;

import com.apps.sdk.R;

public class AgeRangeSeekBarNoLinesBDU extends AgeRangeSeekBarNoLines {

    private int barLineHeight;

    public AgeRangeSeekBarNoLinesBDU(Context context) {
        super(context);
    }

    @Override
    protected void initProperties() {
        super.initProperties();

        isEndsRound = false;
        isTextVisible = false;

        barColorActive = getResources().getColor(R.color.navigation_color_bdu);
        barLineHeight = getResources().getDimensionPixelSize(R.dimen.AgeSeekBar_Line_Height_BDU);
    }

    @Override
    protected void initBitmaps() {
        // Thumb width and half sizes are derived from the normal thumb bitmap, because both states
        // use the same image.
        thumbImage = getBitmap(getContext(), R.drawable.ic_seekbar_thumb_normal_bdu);
        thumbPressedImage = getBitmap(getContext(), R.drawable.ic_seekbar_thumb_normal_bdu);

        thumbWidth = thumbImage.getWidth();
        thumbHalfWidth = 0.5f * thumbWidth;
        thumbHalfHeight = 0.5f * thumbImage.getHeight();
    }

    @Override
    protected void initLineHeight() {
        super.initLineHeight();
        // Overrides whatever the base computed with the value stored in initProperties.
        lineHeight = barLineHeight;
    }
}
