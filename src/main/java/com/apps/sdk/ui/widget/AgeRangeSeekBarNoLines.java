/*
 * Integer age range seek bar without scale lines. It draws a full inactive bar, optionally with
 * rounded ends, and then an active segment between the selected interval positions. drawScaleLine
 * fills scaleIntervalsX with one x position per degree. The thumbs and value labels are placed by
 * reading that list, so the list must be filled before they are drawn. textPosition and
 * isTextVisible decide the vertical layout used by getTextTop, getDrawThumbTop, getDrawLineTop and
 * onMeasure.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorRes;
import android.support.annotation.IntDef;

import com.apps.sdk.R;

import java.util.List;

public class AgeRangeSeekBarNoLines extends AgeRangeSeekBar<Integer> {

    /**
     * TOP places the value labels above the thumbs; BOTTOM places them below the line and centres
     * the content vertically.
     */
    @IntDef({TextPosition.TOP, TextPosition.BOTTOM})
    protected @interface TextPosition {
        int TOP = 0;
        int BOTTOM = 1;
    }

    protected boolean isEndsRound;
    @TextPosition
    protected int textPosition = TextPosition.TOP;
    protected boolean isTextVisible;
    /**
     * Resolved when the field is initialised; setBarColorNotActive replaces it.
     */
    protected int barColorNotActive = getResources().getColor(R.color.Search_Seekbar_NotActive);
    protected int barColorActive;
    protected boolean needAdjustThumbTextInterval;

    public AgeRangeSeekBarNoLines(Context context) {
        super(context);
    }

    /**
     * Base defaults; subclasses call this first and then overwrite individual fields.
     */
    @Override
    protected void initProperties() {

        textPosition = TextPosition.TOP;
        isTextVisible = true;
        isEndsRound = true;

        barColorActive = getResources().getColor(R.color.Search_Seekbar_Active);
        needAdjustThumbTextInterval = getResources().getBoolean(R.bool.AgeRange_SeekBar_NeedAdjustThumbTextInterval);
    }

    @Override
    protected void drawScaleLine(Canvas canvas, RectF lineRectF) {

        List<Integer> scaleDegrees = this.scaleDegrees;

        List<Float> scaleIntervalsX = this.scaleIntervalsX;
        // Cleared on every draw so the list holds exactly one x position per degree.
        scaleIntervalsX.clear();

        // The line is divided evenly, for example a width of 300 with 4 degrees gives a step of
        // 100 and positions left, left+100, left+200 and left+300. With a single degree the float
        // division by zero gives an infinite step.
        step = lineRectF.width() / (scaleDegrees.size() - 1);
        float startCoordinateX = lineRectF.left;
        for (int i = 0; i < scaleDegrees.size(); i++) {
            scaleIntervalsX.add(startCoordinateX);
            startCoordinateX += step;
        }

        scaleIntervalsX = this.scaleIntervalsX;
        // draw not active part of scale
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(barColorNotActive);
        paint.setAntiAlias(true);
        canvas.drawRect(lineRectF, paint);

        // Circles of radius lineHeight/2, centred on each end, extend the bar by half its height
        // on both sides.
        if (isEndsRound) {
            // corners
            canvas.drawCircle(lineRectF.left, (lineRectF.top + lineRectF.bottom) / 2, lineHeight / 2.0F, paint);
            canvas.drawCircle(lineRectF.right, (lineRectF.top + lineRectF.bottom) / 2, lineHeight / 2.0F, paint);
        }

        // draw active part of scale
        int minIndex = getIntervalMinPosition();
        int maxIndex = getIntervalMaxPosition();

        // Mutates the passed rect in place: its left and right become the active segment bounds
        // taken from the snapped positions.
        lineRectF.left = scaleIntervalsX.get(minIndex);
        lineRectF.right = scaleIntervalsX.get(maxIndex);

        paint.setColor(barColorActive);
        canvas.drawRect(lineRectF, paint);
    }

    @Override
    protected void drawMinimumThumb(Canvas canvas) {
        // The thumb is snapped to its interval x, and that x is stored in minThumbX for the base
        // class.
        float minThumbLeft = scaleIntervalsX.get(getIntervalMinPosition());
        drawThumb(minThumbLeft, Thumb.MIN == pressedThumb, canvas);
        minThumbX = minThumbLeft;
    }

    @Override
    protected void drawMaximumThumb(Canvas canvas) {
        // Snapped like the minimum thumb; the x is stored in maxThumbX.
        float maxThumbLeft = scaleIntervalsX.get(getIntervalMaxPosition());
        drawThumb(maxThumbLeft, Thumb.MAX == pressedThumb, canvas);
        maxThumbX = maxThumbLeft;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isTextVisible) {
            drawThumbText(canvas);
        }
    }

    private void drawThumbText(Canvas canvas) {
        int maxPosition = getIntervalMaxPosition();
        int minPosition = getIntervalMinPosition();

        float textTop = getTextTop();

        List<Float> scaleIntervalsX = this.scaleIntervalsX;
        float textMaxX = scaleIntervalsX.get(maxPosition);
        float textMinX = scaleIntervalsX.get(minPosition);

        // Number of positions between the two thumbs, used to spread labels that would otherwise
        // overlap.
        float textsInterval = maxPosition - minPosition;

        // Labels move apart only when the thumbs are close. For example, with step 50 and
        // positions 3 and 4 each label moves a full step outward. With positions 3 and 5 each
        // label moves 25.
        if (needAdjustThumbTextInterval) {
            if (textsInterval == 2) {
                textMaxX += step * 0.5;
                textMinX -= step * 0.5;
            } else if (textsInterval == 1) {
                textMaxX += step;
                textMinX -= step;
            }
        }

        drawValueText(canvas, textMaxX, textTop, getSelectedMaxValue().intValue());
        drawValueText(canvas, textMinX, textTop, getSelectedMinValue().intValue());
    }

    private void drawValueText(Canvas canvas, float x, float y, int value) {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(getContext().getResources().getColor(R.color.AgeSeekBar_Text));
        paint.setTextSize(degreeTextSize);
        canvas.drawText(Integer.toString(value), x, y, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Height is the thumb height plus room for the label text and its offsets when labels are
        // visible.
        contentHeight = thumbImage.getHeight();
        if (isTextVisible) {
            contentHeight += degreeTextSize + degreeTextTopOffset + degreeLineTopOffset;
        }

        int width = widthMeasureSpec;
        // Vertical padding is added around the content height.
        int height = (int) (getPaddingTop() + contentHeight + getPaddingBottom());

        int heightMeasureSpecNew = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        setMeasuredDimension(width, heightMeasureSpecNew);
    }

    /**
     * For TOP, the baseline sits degreeTextTopOffset above the thumb top. For BOTTOM, it sits
     * below the line rect after the line offsets and height, plus the text size, because drawText
     * uses the baseline.
     */
    protected float getTextTop() {
        return textPosition == TextPosition.TOP ?
                getDrawThumbTop() - degreeTextTopOffset :
                getRect().bottom + degreeLineTopOffset + degreeLineHeight + degreeTextTopOffset + degreeTextSize;
    }

    @Override
    protected float getDrawThumbTop() {
        // For TOP, the thumb is centred on the line. For BOTTOM, the whole content block is
        // centred in the view height.
        return textPosition == TextPosition.TOP ?
                getDrawLineTop() - thumbHalfHeight + lineHeight / 2.0F :
                (getHeight() - contentHeight) / 2.0F;
    }

    @Override
    protected float getDrawLineTop() {
        // With labels shown, the line starts below the padding and the label area; without labels,
        // it is centred vertically.
        return isTextVisible ?
                getPaddingTop() + degreeTextSize + degreeTextTopOffset + degreeLineHeightText :
                getHeight() / 2 - lineHeight / 2.0F;
    }

    /**
     * The setters only store their value; it takes effect on the next measure or draw.
     */
    public void setEndsRound(boolean isEndsRound) {
        this.isEndsRound = isEndsRound;
    }

    public void setTextPosition(@TextPosition int textPosition) {
        this.textPosition = textPosition;
    }

    public void setTextVisible(boolean isTextVisible) {
        this.isTextVisible = isTextVisible;
    }

    /**
     * Takes a colour resource id and resolves it to a colour at call time.
     */
    public void setBarColorActive(@ColorRes int barColorActive) {
        this.barColorActive = getResources().getColor(barColorActive);
    }

    public void setBarColorNotActive(@ColorRes int barColorNotActive) {
        this.barColorNotActive = getResources().getColor(barColorNotActive);
    }
}
