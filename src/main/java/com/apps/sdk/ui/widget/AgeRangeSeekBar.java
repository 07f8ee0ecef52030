package com.apps.sdk.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.apps.sdk.R;
import com.apps.sdk.util.Debug;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Widget that lets users select a minimum and maximum value on a given numerical range.
 * The range value types can be one of Long, Double, Integer, Float, Short, Byte or BigDecimal.
 *
 * @param <T> The Number type of the range values. One of Long, Double, Integer, Float, Short, Byte or BigDecimal.
 */
public class AgeRangeSeekBar<T extends Number> extends AppCompatImageView {

    public static final int INVALID_POINTER_ID = 255;
    public static final int ACTION_POINTER_INDEX_MASK = 0x0000ff00;
    public static final int ACTION_POINTER_INDEX_SHIFT = 8;
    public static final int ACTION_POINTER_UP = 0x6;

    public static final int DEFAULT_COLOR = Color.parseColor("#4292a3");

    private static final float THUMB_CAPTURE_ACCURACY = 0.f;
    private static final float BAR_WIDHT_ACCURACY = 10.f;

    private final String TAG = "RangeSeekBar";
    /**
     * Defaults used for the scale until init replaces them with the given range.
     */
    private double absoluteMinValuePrim = 18d, absoluteMaxValuePrim = 79d;
    /**
     * Normalized positions in [0, 1], with min never above max when set through the setters.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    @Thumb
    protected int pressedThumb = -1;
    private boolean notifyWhileDragging = true;
    private OnRangeSeekBarChangeListener<T> listener;
    protected final Paint degreeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    private T absoluteMinValue, absoluteMaxValue;
    private @NumberType
    int numberType;
    protected float padding;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Bitmap thumbImage;
    protected Bitmap thumbPressedImage;
    protected float thumbWidth;
    protected float thumbHalfWidth;
    protected float thumbHalfHeight;
    private T selectedMinValue;
    private T selectedMaxValue;
    /**
     * Screen x of each thumb; both 0 means not yet placed.
     */
    protected float minThumbX;
    protected float maxThumbX;
    protected List<Integer> scaleDegrees = new ArrayList<>();
    protected List<Integer> scaleNumbersToShow = new ArrayList<>();
    /**
     * One x per entry of scaleDegrees, in the same order, rebuilt on every drawScaleLine.
     */
    protected List<Float> scaleIntervalsX = new ArrayList<>();
    protected float lineHeight;
    float mTouchProgressOffset;
    private boolean mIsDragging;
    private int mActivePointerId = INVALID_POINTER_ID;
    private float mDownMotionX;
    private int mScaledTouchSlop;
    protected float step;
    protected int degreeLineTopOffset;
    protected int degreeLineWidth;
    protected int degreeLineWidthText;
    protected int degreeLineHeightText;
    protected int degreeLineHeight;
    protected float degreeTextTopOffset;
    protected float degreeTextSize;
    protected float contentHeight;

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed every frame so a changed thumb image or left padding takes effect. The same
        // inset is used on both sides.
        padding = thumbHalfWidth + getPaddingLeft();
        // Nothing is drawn until a selected min exists. drawScaleLine also reads the selected max.
        if (getSelectedMinValue() == null) {
            return;
        }
        if (isInEditMode()) {
            return;
        }

        // The scale is built with default labels if setScaleNumbersToShow was never called.
        if (scaleDegrees.size() == 0) {
            setDefaultValues();
        }

        RectF rect = getRect();
        float xStart = rect.left;
        float xEnd = rect.right;
        // Both 0 means the thumbs have never been placed, so they start at the two ends of the
        // bar.
        if (minThumbX == 0 && maxThumbX == 0) {
            minThumbX = xStart;
            maxThumbX = xEnd;
        }
        // drawScaleLine must run before the thumbs, because it rebuilds scaleIntervalsX, which the
        // thumb drawing indexes into.
        drawScaleLine(canvas, rect);

        drawMinimumThumb(canvas);
        drawMaximumThumb(canvas);
    }

    private void setDefaultValues() {
        setScaleNumbersToShow(new Integer[]{18, 28, 38, 48, 58, 68, 78});
    }

    protected RectF getRect() {
        return new RectF(padding, getDrawLineTop(), getWidth() - padding, getDrawLineTop() + lineHeight);
    }

    protected float getDrawLineTop() {
        // Centres the line on the middle of the thumb.
        return getDrawThumbTop() + thumbHalfHeight - lineHeight / 2;
    }

    protected float getDrawThumbTop() {
        // Example: a height of 100 with contentHeight 60 puts the top at 20.
        return (getHeight() - contentHeight) / 2;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMinValue);
        bundle.putDouble("MAX", normalizedMaxValue);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        // The parcel must be the Bundle built by onSaveInstanceState. Only normalized positions
        // come back; the selected values are not restored.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMinValue = bundle.getDouble("MIN");
        normalizedMaxValue = bundle.getDouble("MAX");
    }

    public AgeRangeSeekBar(Context context) {
        super(context);
        // initBitmaps runs from the constructor, so a subclass override runs before the subclass's
        // own field initialisers.
        initBitmaps();
        initProperties();
    }

    protected void initBitmaps() {
        thumbImage = getBitmap(getContext(), R.drawable.ic_seekbar_thumb_normal);
        // The pressed image uses the same resource as the normal one.
        thumbPressedImage = getBitmap(getContext(), R.drawable.ic_seekbar_thumb_normal);
        thumbWidth = thumbImage.getWidth();
        thumbHalfWidth = 0.5f * thumbWidth;
        thumbHalfHeight = 0.5f * thumbImage.getHeight();
    }

    protected void initProperties() {

    }

    protected void initLineHeight() {
        lineHeight = getResources().getDimensionPixelSize(R.dimen.AgeSeekBar_Line_Height);
    }

    public void setScaleNumbersToShow(Integer[] scaleNumbers){
        // Labels only appear for values that are also in scaleDegrees.
        scaleNumbersToShow = new ArrayList<>(Arrays.asList(scaleNumbers));
        // Tick x positions stay empty until the next drawScaleLine, so touch snapping has no ticks
        // to use until then.
        scaleIntervalsX.clear();
        scaleDegrees.clear();
        double degree = absoluteMinValuePrim;
        // Adds one degree per whole step from the absolute min to the max, inclusive; 18 to 79
        // gives 62 degrees. The int cast truncates fractional bounds.
        while(degree <= absoluteMaxValuePrim){
            scaleDegrees.add((int) degree);
            degree += 1;
        }
    }


    public final void init(T absoluteMinValue, T absoluteMaxValue) {
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        absoluteMinValuePrim = absoluteMinValue.doubleValue();
        absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
        // The number type comes from the min value. An unsupported Number class throws
        // IllegalArgumentException here.
        numberType = fromNumber(absoluteMinValue);
        setFocusable(true);
        setFocusableInTouchMode(true);
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        degreeLineTopOffset  = getResources().getDimensionPixelSize(R.dimen.AgeSeekBar_Degree_Line_Top_Offset);
        degreeLineHeight = getResources().getDimensionPixelSize(R.dimen.AgeSeekBar_Degree_Line_Height);
        degreeLineHeightText = getResources().getDimensionPixelSize(R.dimen.AgeSeekBar_Degree_Line_Height_Text);
        degreeLineWidth = getResources().getDimensionPixelSize(R.dimen.AgeSeekBar_Degree_Line_Width);
        degreeLineWidthText = getResources().getDimensionPixelSize(R.dimen.AgeSeekBar_Degree_Line_Width_Text);
        degreeTextSize  = getResources().getDimensionPixelSize(R.dimen.AgeSeekBar_Degree_Text_Size);
        degreeTextTopOffset  = getResources().getDimensionPixelSize(R.dimen.AgeSeekBar_Degree_Text_Top_Offset);
        // contentHeight stacks half the thumb, half the line, and the tick and text area.
        // getDrawThumbTop centres this block vertically.
        contentHeight = thumbHalfHeight + lineHeight/ 2 + degreeLineTopOffset + degreeLineHeight + degreeTextTopOffset + degreeTextSize;
        initLineHeight();
    }

    public boolean isNotifyWhileDragging() {
        return notifyWhileDragging;
    }

    /**
     * Should the widget notify the listener callback while the user is still dragging a thumb? Default is true.
     *
     * @param flag true to notify while dragging
     */
    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    /**
     * Returns the absolute minimum value of the range that has been set in init.
     *
     * @return The absolute minimum value of the range.
     */
    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    /**
     * Returns the absolute maximum value of the range that has been set in init.
     *
     * @return The absolute maximum value of the range.
     */
    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    /**
     * Returns the currently selected min value.
     *
     * @return The currently selected min value.
     */
    public T getSelectedMinValue() {
        return selectedMinValue;
    }

    /**
     * Sets the currently selected minimum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the minimum value to. Will be clamped to given absolute minimum/maximum range.
     */
    public void setSelectedMinValue(T value) {
        // The raw value is stored as given; only its normalized form is clamped against the
        // current normalized max. When both ends change, whichever setter ran first limits the
        // other.
        selectedMinValue = value;
        //in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
        if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {
            setNormalizedMinValue(0d);
        } else {
            setNormalizedMinValue(valueToNormalized(value));
        }

    }

    /**
     * Returns the currently selected max value.
     *
     * @return The currently selected max value.
     */
    public T getSelectedMaxValue() {
        return selectedMaxValue;
    }

    /**
     * Sets the currently selected maximum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the maximum value to. Will be clamped to given absolute minimum/maximum range.
     */
    public void setSelectedMaxValue(T value) {
        // Stored as given; the normalized form cannot drop below the current normalized min.
        selectedMaxValue = value;
        //in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
        if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(valueToNormalized(value));
        }
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // The last pointer in the event becomes the active one for this gesture.
                mActivePointerId = event.getPointerId(event.getPointerCount() - 1);
                final int pointerIndex = event.findPointerIndex(mActivePointerId);
                final float x = event.getX(pointerIndex);
                // THUMB_CAPTURE_ACCURACY is subtracted from every touch x in the same way, so
                // mDownMotionX and later move positions stay comparable.
                mDownMotionX = x - THUMB_CAPTURE_ACCURACY;
                pressedThumb = evalPressedThumb(mDownMotionX);
                // A touch away from both thumbs moves an end straight to the tapped tick and
                // notifies the listener at once. No drag starts.
                if (pressedThumb == Thumb.NOT_PRESSED) {
                    // A touch left of the min thumb moves the min; a touch right of the max thumb
                    // moves the max.
                    if (minThumbX > mDownMotionX){
                        mDownMotionX = getActualXCoord(mDownMotionX, true);
                        this.setNormalizedMinValue(screenToNormalized(mDownMotionX));
                    } else
                    if (maxThumbX < mDownMotionX) {
                        mDownMotionX = getActualXCoord(mDownMotionX, false);
                        this.setNormalizedMaxValue(screenToNormalized(mDownMotionX));
                    } else {
                        float center = (maxThumbX + minThumbX) / 2;
                        if (mDownMotionX > center){
                            mDownMotionX = getActualXCoord(mDownMotionX, false);
                            this.setNormalizedMaxValue(screenToNormalized(mDownMotionX));
                        } else {
                            mDownMotionX = getActualXCoord(mDownMotionX, true);
                            this.setNormalizedMinValue(screenToNormalized(mDownMotionX));
                        }
                    }
                    if (AgeRangeSeekBar.this.listener != null) {
                        AgeRangeSeekBar.this.listener.onRangeSeekBarValuesChanged(AgeRangeSeekBar.this,
                                getSelectedMinValue(), getSelectedMaxValue());
                    }
                    break;
                } else {
                    // A touch on a thumb starts tracking right away and asks the parent not to
                    // intercept, so a scrolling parent does not take over the drag.
                    setPressed(true);
                    invalidate();
                    onStartTrackingTouch();
                    trackTouchEvent(event);
                    attemptClaimDrag();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                    setPressed(false);
                } else {
                    // Touch up when we never crossed the touch slop threshold should
                    // be interpreted as a tap-seek to that location.
                    onStartTrackingTouch();
                    trackTouchEvent(event);
                    onStopTrackingTouch();
                }
                // pressedThumb is reset on every up, and the listener always receives the final
                // values.
                pressedThumb = Thumb.NOT_PRESSED;
                invalidate();
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(AgeRangeSeekBar.this,
                            getSelectedMinValue(), getSelectedMaxValue());
                }
                break;
            // The newest pointer takes over, and the slop is measured again from where it went
            // down.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = event.getPointerCount() - 1;
                mDownMotionX = event.getX(index) - THUMB_CAPTURE_ACCURACY;
                mActivePointerId = event.getPointerId(index);
                invalidate();
                break;
            }
            // Matches the value of MotionEvent.ACTION_POINTER_UP and is compared against the
            // masked action.
            case ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
            // Moves only matter while a thumb is held.
            if (pressedThumb != Thumb.NOT_PRESSED) {
                if (mIsDragging) {
                    trackTouchEvent(event);
                } else {
                    // Start dragging once the touch slop is exceeded
                    final int pointerIndex = event.findPointerIndex(mActivePointerId);
                    final float x = event.getX(pointerIndex);
                    final float diffX = x - THUMB_CAPTURE_ACCURACY - mDownMotionX;
                    // Example: with a scaled touch slop of 8 px, a move of 9 px from mDownMotionX
                    // starts the drag.
                    if (Math.abs(diffX) > mScaledTouchSlop) {
                        setPressed(true);
                        invalidate();
                        onStartTrackingTouch();
                        trackTouchEvent(event);
                        attemptClaimDrag();
                    }
                }

                // With notifyWhileDragging set, the listener hears every move while a thumb is
                // held, even before the slop is crossed.
                if (notifyWhileDragging && listener != null) {
                    listener.onRangeSeekBarValuesChanged(AgeRangeSeekBar.this, getSelectedMinValue(), getSelectedMaxValue());
                }
            }
         break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the drag without applying the last position.
                if (mIsDragging) {
                    onStopTrackingTouch();
                    setPressed(false);
                }
                invalidate();
                break;
        }
        return true;
    }

    private final void onSecondaryPointerUp(MotionEvent ev) {
        // The pointer index sits in bits 8 to 15 of the action; an action of 0x0106 gives index 1.
        final int pointerIndex = (ev.getAction() & ACTION_POINTER_INDEX_MASK) >>
                ACTION_POINTER_INDEX_SHIFT;

        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mDownMotionX = ev.getX(newPointerIndex) - THUMB_CAPTURE_ACCURACY;
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    private final void trackTouchEvent(MotionEvent event) {
        final int pointerIndex = event.findPointerIndex(mActivePointerId);
        final float x = event.getX(pointerIndex);
        float touchX = x - THUMB_CAPTURE_ACCURACY;

        if (Thumb.MIN == pressedThumb) {
            touchX = getActualXCoord(touchX, true);
            setNormalizedMinValue(screenToNormalized(touchX));
        } else
        if (Thumb.MAX == pressedThumb) {
            touchX = getActualXCoord(touchX, false);
            setNormalizedMaxValue(screenToNormalized(touchX));
        }
    }

    @SuppressWarnings("unchecked")
    private float getActualXCoord(float currentX, boolean isMin) {
        float newProgressX = currentX;

        int pointerPosition = 0;

        for (int i = 0; i < scaleIntervalsX.size() - 1; i++){
            float left = scaleIntervalsX.get(i);
            float right = scaleIntervalsX.get(i + 1);
            float center = (right - left)/2;
            if (currentX < scaleIntervalsX.get(0)){
                currentX = scaleIntervalsX.get(0);
            }

            if (currentX > scaleIntervalsX.get(scaleIntervalsX.size() - 1)){
                currentX = scaleIntervalsX.get(scaleIntervalsX.size() - 1);
            }

            if ((currentX >= left && currentX <= right)){
                newProgressX = currentX < center ? left : right;
                pointerPosition = i;
                break;
            }
        }

        try {
            RectF rect = getRect();
            if (isMin){
                if (newProgressX < rect.left){
                    newProgressX = rect.left;
                    pointerPosition = 0;
                }
                minThumbX = newProgressX;
                // The degree is looked up by the same index in scaleDegrees. So scaleIntervalsX
                // must hold one x per degree in the same order, which is how drawScaleLine builds
                // it.
                selectedMinValue = (T) scaleDegrees.get(pointerPosition);
                if (selectedMaxValue.doubleValue() < selectedMinValue.doubleValue()) {
                    selectedMinValue = selectedMaxValue;
                }
            } else {
                // Beyond rect.width() plus BAR_WIDHT_ACCURACY, the max thumb is pinned to the
                // bar's right end and to the last degree.
                if (newProgressX > (rect.width() + BAR_WIDHT_ACCURACY)){
                    newProgressX = (rect.width() + rect.left);
                    pointerPosition = scaleDegrees.size() - 1;
                }
                maxThumbX = newProgressX;
                selectedMaxValue = (T) scaleDegrees.get(pointerPosition);
                if (selectedMaxValue.doubleValue() < selectedMinValue.doubleValue()) {
                    selectedMaxValue = selectedMinValue;
                }
            }
        } catch (Exception e){
            Debug.logException(e);
        }

        return newProgressX;
    }

    private void attemptClaimDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    void onStartTrackingTouch() {
        mIsDragging = true;
    }

    void onStopTrackingTouch() {
        mIsDragging = false;
    }

    /**
     * Draws the "normal" resp. "pressed" thumb image on specified x-coords.
     *
     * @param screenCoord The x-coords in screen space where to draw the image.
     * @param pressed     Is the thumb currently in "pressed" state?
     * @param canvas      The canvas to draw upon.
     */
    protected void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
        canvas.drawBitmap(pressed ? thumbPressedImage : thumbImage, screenCoord - thumbHalfWidth,
                getDrawThumbTop(), null);
    }

    /**
     * Decides which (if any) thumb is touched by the given x-coordinate.
     *
     * @param touchX The x-coordinate of a touch event in screen space.
     * @return The pressed thumb or -1 if none has been touched.
     */
    private @Thumb
    int evalPressedThumb(float touchX) {
        @Thumb int result = Thumb.NOT_PRESSED;
        // Hit testing uses the normalized values, not the snapped minThumbX and maxThumbX.
        boolean minThumbPressed = isInThumbRange(touchX, normalizedMinValue);
        boolean maxThumbPressed = isInThumbRange(touchX, normalizedMaxValue);

        if (minThumbPressed && maxThumbPressed) {
            // if both thumbs are pressed (they lie on top of each other), choose the one with more room to drag. this avoids "stalling" the thumbs in a corner, not being able to drag them apart anymore.
            result = (touchX / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
        } else
        if (minThumbPressed) {
            result = Thumb.MIN;
        } else
        if (maxThumbPressed) {
            result = Thumb.MAX;
        }
        return result;
    }

    /**
     * Decides if given x-coordinate in screen space needs to be interpreted as "within" the normalized thumb x-coordinate.
     *
     * @param touchX               The x-coordinate in screen space to check.
     * @param normalizedThumbValue The normalized x-coordinate of the thumb to check.
     * @return true if x-coordinate is in thumb range, false otherwise.
     */
    private boolean isInThumbRange(float touchX, double normalizedThumbValue) {
        Log.d(TAG, "Thumb half width: " + thumbHalfWidth);
        float result = Math.abs(touchX - normalizedToScreen(normalizedThumbValue));
        Log.d(TAG, "Calc result : " + result);
        // The capture area reaches a full thumb width either side of the centre; a 40 px thumb
        // catches touches up to 40 px away.
        return result <= thumbHalfWidth * 2;
    }

    /**
     * Sets normalized min value to value so that 0 <= value <= normalized max value <= 1. The View will get invalidated when calling this method.
     *
     * @param value The new normalized min value to set.
     */
    public void setNormalizedMinValue(double value) {
        // Keeps 0 <= min <= max <= 1. Example: 1.2 with max 0.7 becomes 0.7, and -0.1 becomes 0.
        normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
        invalidate();
    }

    /**
     * Sets normalized max value to value so that 0 <= normalized min value <= value <= 1. The View will get invalidated when calling this method.
     *
     * @param value The new normalized max value to set.
     */
    public void setNormalizedMaxValue(double value) {
        // Example: 0.2 with min 0.4 becomes 0.4.
        normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        invalidate();
    }

    /**
     * Converts a normalized value to a Number object in the value space between absolute minimum and maximum.
     *
     * @param normalized The normalized value to convert.
     * @return The value in the range's Number type.
     */
    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        // Example: range 18 to 79 and 0.5 give 48.5, which an Integer type truncates to 48.
        double v = absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim);

        return (T) toNumber(v);
    }

    /**
     * Converts the given Number value to a normalized double.
     *
     * @param value The Number value to normalize.
     * @return The normalized double.
     */
    @SuppressWarnings("unchecked")
    private double valueToNormalized(T value) {
        if (0 == absoluteMaxValuePrim - absoluteMinValuePrim) {
            // prevent division by zero, simply return 0.
            return 0d;
        }
        // Example: 48 in 18 to 79 gives 30 / 61, about 0.49.
        return (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
    }

    /**
     * Converts a normalized value into screen space.
     *
     * @param normalizedCoord The normalized value to convert.
     * @return The converted value in screen space.
     */
    private float normalizedToScreen(double normalizedCoord) {
        // Example: width 1000, padding 30 and value 0.5 give 30 + 0.5 * 940 = 500.
        return (float) (padding + normalizedCoord * (getWidth() - 2 * padding));
    }

    /**
     * Converts screen space x-coordinates into normalized values.
     *
     * @param screenCoord The x-coordinate in screen space to convert.
     * @return The normalized value.
     */
    private double screenToNormalized(float screenCoord) {
        int width = getWidth();
        // Covers a view not yet laid out, with width 0, as well as one too narrow for its padding.
        if (width <= 2 * padding) {
            // prevent division by zero, simply return 0.
            return 0d;
        } else {
            double result = (screenCoord - padding) / (width - 2 * padding);
            // Touches beyond either end clamp to 0 or 1.
            return Math.min(1d, Math.max(0d, result));
        }
    }

    /**
     * Determines the number type constant for the given Number instance.
     *
     * @param number The Number to inspect.
     * @param <E>    One of Long, Double, Integer, Float, Short, Byte or BigDecimal.
     * @return The matching {@link NumberType} constant.
     * @throws IllegalArgumentException if the Number class is not supported
     */
    @SuppressWarnings("unchecked")
    private @NumberType
    <E extends Number> int fromNumber(E number) throws IllegalArgumentException {
        if (number instanceof Long) {
            return NumberType.LONG;
        }
        if (number instanceof Double) {
            return NumberType.DOUBLE;
        }
        if (number instanceof Integer) {
            return NumberType.INTEGER;
        }
        if (number instanceof Float) {
            return NumberType.FLOAT;
        }
        if (number instanceof Short) {
            return NumberType.SHORT;
        }
        if (number instanceof Byte) {
            return NumberType.BYTE;
        }
        if (number instanceof BigDecimal) {
            return NumberType.BIG_DECIMAL;
        }
        throw new IllegalArgumentException("Number class '" + number.getClass().getName() + "' is not supported");
    }

    /**
     * Converts a double to a Number instance based on the currently set number type.
     *
     * @param normalized The value to convert.
     * @return The converted Number.
     */
    private Number toNumber(double normalized) {
        switch (numberType) {
            case NumberType.LONG:
                // Integral types truncate toward zero. A value outside the Byte or Short range
                // wraps under Java narrowing.
                return new Long((long) normalized);
            case NumberType.DOUBLE:
                return normalized;
            case NumberType.INTEGER:
                return new Integer((int) normalized);
            case NumberType.FLOAT:
                return new Float(normalized);
            case NumberType.SHORT:
                return new Short((short) normalized);
            case NumberType.BYTE:
                return new Byte((byte) normalized);
            case NumberType.BIG_DECIMAL:
                // BigDecimal(double) keeps the exact binary value of the double, so 0.1 becomes a
                // long decimal expansion.
                return new BigDecimal(normalized);
        }
        throw new InstantiationError("can't convert " + this + " to a Number object");
    }

    protected void drawMinimumThumb(Canvas canvas){
        int intervalMinPosition = getIntervalMinPosition();
        float minX = scaleIntervalsX.get(intervalMinPosition);
        drawThumb(minX, pressedThumb == Thumb.MIN, canvas);
        minThumbX = minX;
    }

    protected void drawMaximumThumb(Canvas canvas){
        int intervalMaxPosition = getIntervalMaxPosition();
        float maxX = scaleIntervalsX.get(intervalMaxPosition);
        drawThumb(maxX, Thumb.MAX == pressedThumb, canvas);
        maxThumbX = maxX;
    }

    protected int getIntervalMinPosition(){
        int pointerPosition;
        // indexOf compares with equals, so only an Integer equal to a listed degree is found. A
        // Long or Double of the same value gives -1, and the thumb is drawn at the first tick.
        pointerPosition = scaleDegrees.indexOf(selectedMinValue);
        if (pointerPosition == -1){
            pointerPosition = 0;
        }

        return pointerPosition;
    }

    protected int getIntervalMaxPosition(){
        // Same rule as the min position, but a value that is not found puts the thumb at the last
        // tick.
        int pointerPosition = scaleDegrees.indexOf(selectedMaxValue);
        if (pointerPosition == -1){
            pointerPosition = scaleDegrees.size() - 1;
        }

        return pointerPosition;
    }

    protected void drawScaleLine(Canvas canvas, RectF rect){
        float xStart = rect.left;
        float yStart = rect.bottom;
        float xEnd = xStart;
        // Spacing between ticks, which needs at least two degrees. Example: a 610 px bar over 62
        // degrees (18 to 79) gives 10 px.
        float shift = rect.width() / (scaleDegrees.size() - 1);
        step = shift;

        paint.setColor(Color.WHITE);
        paint.setTextSize(degreeTextSize);

        yStart += degreeLineTopOffset;
        float yEnd = yStart + degreeLineHeight;
        float yEndText = yEnd + degreeTextTopOffset + degreeTextSize;
        scaleIntervalsX.clear();
        for (Integer i : scaleDegrees){
            scaleIntervalsX.add(xStart);
            // A tick counts as active when its degree lies between the selected min and max, both
            // ends included.
            boolean active = i >= getSelectedMinValue().intValue() && i <= getSelectedMaxValue().intValue();
            degreeLinePaint.setColor(getResources().getColor(active
                    ? R.color.Search_Seekbar_Degree_Active
                    : R.color.Search_Seekbar_Degree_NotActive));
            // Labelled degrees get text and the text tick size. Other even degrees get a plain
            // tick, and other odd degrees get none.
            if (scaleNumbersToShow.contains(i)) {
                String text = Integer.toString(i);
                paint.setColor(getContext().getResources().getColor(R.color.AgeSeekBar_Text));
                canvas.drawText(text, xStart - 7, yEndText, paint);
                degreeLinePaint.setStrokeWidth(degreeLineWidthText);
                canvas.drawLine(xStart, yStart, xEnd, yStart + degreeLineHeightText, degreeLinePaint);
            } else if ((i % 2) == 0) {
                degreeLinePaint.setStrokeWidth(degreeLineWidth);
                canvas.drawLine(xStart, yStart, xEnd, yEnd, degreeLinePaint);
            }

            xStart += shift;
            xEnd += shift;
        }
        //draw seek bar background line
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.Search_Seekbar_NotActive));
        paint.setAntiAlias(true);
        canvas.drawRect(rect, paint);
        canvas.drawCircle(rect.left, (rect.top + rect.bottom) / 2, lineHeight/2, paint);
        canvas.drawCircle(rect.right, (rect.top + rect.bottom) / 2, lineHeight/2, paint);

        int intervalMinPosition = getIntervalMinPosition();
        int intervalMaxPosition = getIntervalMaxPosition();
        // rect is changed in place to span the selected ticks, so the caller's rect no longer
        // describes the whole bar.
        rect.left = scaleIntervalsX.get(intervalMinPosition);
        rect.right = scaleIntervalsX.get(intervalMaxPosition);
        paint.setColor(getResources().getColor(R.color.Search_Seekbar_Active));
        canvas.drawRect(rect, paint);
    }

    protected Bitmap getBitmap(Context context, int vectorDrawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, vectorDrawableId);
        // A bitmap drawable's own bitmap is returned as is. Other drawables, such as vectors, are
        // rasterised at their intrinsic size.
        if (drawable instanceof BitmapDrawable){
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return getBitmap(drawable);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Bitmap getBitmap(Drawable drawable) {
        // Bitmap.createBitmap throws for sizes of 0 or less, so the drawable needs a positive
        // intrinsic width and height.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public void setThumbImage(@DrawableRes int thumbDrawableRes){
        thumbImage = getBitmap(getContext(), thumbDrawableRes);
        thumbPressedImage = getBitmap(getContext(), thumbDrawableRes);
        thumbWidth = thumbImage.getWidth();
        thumbHalfWidth = 0.5f * thumbWidth;
        thumbHalfHeight = 0.5f * thumbImage.getHeight();
        // padding is updated at once so hit tests before the next draw use the new thumb width.
        padding = thumbHalfWidth + getPaddingLeft();
    }

    public void setLineHeight(@DimenRes int heightDimenResId){
        // contentHeight is not recomputed here, so vertical centring keeps the value from init.
        lineHeight = getResources().getDimensionPixelSize(heightDimenResId);
    }

    /**
     * Callback listener interface to notify about changed range values.
     *
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(AgeRangeSeekBar<?> bar, T minValue, T maxValue);
    }

    @IntDef({NumberType.LONG, NumberType.DOUBLE, NumberType.INTEGER, NumberType.FLOAT, NumberType.SHORT, NumberType.BYTE, NumberType.BIG_DECIMAL})
    @interface NumberType {
        int LONG = 0;
        int DOUBLE = 1;
        int INTEGER = 2;
        int FLOAT = 3;
        int SHORT = 4;
        int BYTE = 5;
        int BIG_DECIMAL = 6;
    }

    @IntDef({Thumb.MIN, Thumb.MAX, Thumb.NOT_PRESSED})
    @interface Thumb {
        int MIN = 0;
        int MAX = 1;
        int NOT_PRESSED = -1;
    }

}
