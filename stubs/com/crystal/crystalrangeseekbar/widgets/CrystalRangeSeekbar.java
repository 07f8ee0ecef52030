// Stand-in for the crystalrangeseekbar library (not served): a horizontal bar with two thumbs
// selecting a range between minValue and maxValue. The part of the bar between the thumbs is
// drawn in the highlight colour. Dragging a thumb (or touching the bar, which moves the nearer
// thumb there) changes the range, the left thumb never passing the right one; the listener hears
// each change. Start values take effect on apply(). Subclasses restyle it through the protected
// get... methods, which are called once while it is made (the TypedArray they get holds no
// attributes: this stand-in reads no XML attributes).
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {

    /** Values of getDataType: the Number type the listener is given. */
    protected static final int DATA_TYPE_LONG = 0;
    protected static final int DATA_TYPE_DOUBLE = 1;
    protected static final int DATA_TYPE_INTEGER = 2;
    protected static final int DATA_TYPE_FLOAT = 3;
    protected static final int DATA_TYPE_SHORT = 4;
    protected static final int DATA_TYPE_BYTE = 5;

    private static final int THUMB_NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;

    private float minValue = 0f;
    private float maxValue = 100f;
    private float minStartValue = minValue;
    private float maxStartValue = maxValue;
    private float selectedMinValue = minValue;
    private float selectedMaxValue = maxValue;

    private final int dataType;
    private final int barColor;
    private final int barHighlightColor;
    private final float cornerRadius;
    private final float barHeight;
    private final Bitmap leftThumb;
    private final Bitmap rightThumb;
    private final float defaultThumbRadius;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int pressedThumb = THUMB_NONE;
    private OnRangeSeekbarChangeListener onRangeSeekbarChangeListener;

    /**
     * The only constructor takes just a Context, while the library also has constructors taking an
     * AttributeSet, which a layout inflater needs; so this stub cannot be inflated from XML as the
     * library's view is.
     */
    public CrystalRangeSeekbar(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        defaultThumbRadius = 12f * density;
        TypedArray typedArray = context.obtainStyledAttributes(null, new int[0]);
        try {
            dataType = getDataType(typedArray);
            barColor = getBarColor(typedArray);
            barHighlightColor = getBarHighlightColor(typedArray);
            cornerRadius = getCornerRadius(typedArray);
            leftThumb = getBitmap(getLeftDrawable(typedArray));
            rightThumb = getBitmap(getRightDrawable(typedArray));
        } finally {
            typedArray.recycle();
        }
        barHeight = getBarHeight();
    }

    // ------------------------------------------------------------------ style hooks

    protected Drawable getLeftDrawable(TypedArray typedArray) {
        return null;
    }

    protected Drawable getRightDrawable(TypedArray typedArray) {
        return null;
    }

    protected float getBarHeight() {
        return 4f * getResources().getDisplayMetrics().density;
    }

    protected int getBarColor(TypedArray typedArray) {
        return Color.LTGRAY;
    }

    protected int getBarHighlightColor(TypedArray typedArray) {
        return Color.DKGRAY;
    }

    protected float getCornerRadius(TypedArray typedArray) {
        return 0f;
    }

    /** The thumb picture for a drawable (null: a plain round thumb is drawn). */
    protected Bitmap getBitmap(Drawable drawable) {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    protected int getDataType(TypedArray typedArray) {
        return DATA_TYPE_INTEGER;
    }

    // ------------------------------------------------------------------ values

    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    /**
     * Selects the start values (brought inside minValue..maxValue, the left one not above the
     * right one), redraws and tells the listener.
     */
    public void apply() {
        float low = Math.min(minValue, maxValue);
        float high = Math.max(minValue, maxValue);
        selectedMinValue = snap(Math.max(low, Math.min(high, minStartValue)));
        selectedMaxValue = snap(Math.max(low, Math.min(high, maxStartValue)));
        if (selectedMinValue > selectedMaxValue) {
            selectedMinValue = selectedMaxValue;
        }
        invalidate();
        notifyListener();
    }

    /**
     * Sets the listener and tells it the range selected now.
     */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.onRangeSeekbarChangeListener = listener;
        notifyListener();
    }

    private void notifyListener() {
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.valueChanged(toNumber(selectedMinValue), toNumber(selectedMaxValue));
        }
    }

    private boolean isWholeNumberType() {
        return dataType != DATA_TYPE_DOUBLE && dataType != DATA_TYPE_FLOAT;
    }

    private float snap(float value) {
        return isWholeNumberType() ? Math.round(value) : value;
    }

    private Number toNumber(float value) {
        switch (dataType) {
            case DATA_TYPE_LONG:
                return Long.valueOf(Math.round((double) value));
            case DATA_TYPE_DOUBLE:
                return Double.valueOf(value);
            case DATA_TYPE_FLOAT:
                return Float.valueOf(value);
            case DATA_TYPE_SHORT:
                return Short.valueOf((short) Math.round(value));
            case DATA_TYPE_BYTE:
                return Byte.valueOf((byte) Math.round(value));
            case DATA_TYPE_INTEGER:
            default:
                return Integer.valueOf(Math.round(value));
        }
    }

    // ------------------------------------------------------------------ geometry and drawing

    private float thumbWidth(Bitmap thumb) {
        return thumb != null ? thumb.getWidth() : defaultThumbRadius * 2f;
    }

    private float thumbHeight(Bitmap thumb) {
        return thumb != null ? thumb.getHeight() : defaultThumbRadius * 2f;
    }

    private float halfThumb() {
        return Math.max(thumbWidth(leftThumb), thumbWidth(rightThumb)) / 2f;
    }

    private float barLeft() {
        return getPaddingLeft() + halfThumb();
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - halfThumb();
    }

    private float valueToX(float value) {
        float range = maxValue - minValue;
        float fraction = range == 0f ? 0f : (value - minValue) / range;
        return barLeft() + fraction * (barRight() - barLeft());
    }

    private float xToValue(float x) {
        float width = barRight() - barLeft();
        float fraction = width <= 0f ? 0f : (x - barLeft()) / width;
        fraction = Math.max(0f, Math.min(1f, fraction));
        return snap(minValue + fraction * (maxValue - minValue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int desiredWidth = (int) (200 * density) + getPaddingLeft() + getPaddingRight();
        float thumbsHeight = Math.max(thumbHeight(leftThumb), thumbHeight(rightThumb));
        int desiredHeight = (int) Math.ceil(Math.max(thumbsHeight, barHeight)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float top = centerY - barHeight / 2f;
        float bottom = centerY + barHeight / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(barColor);
        rect.set(barLeft(), top, barRight(), bottom);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        float minX = valueToX(selectedMinValue);
        float maxX = valueToX(selectedMaxValue);
        paint.setColor(barHighlightColor);
        rect.set(minX, top, maxX, bottom);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        drawThumb(canvas, leftThumb, minX, centerY);
        drawThumb(canvas, rightThumb, maxX, centerY);
    }

    private void drawThumb(Canvas canvas, Bitmap thumb, float centerX, float centerY) {
        if (thumb != null) {
            canvas.drawBitmap(thumb, centerX - thumb.getWidth() / 2f, centerY - thumb.getHeight() / 2f, null);
        } else {
            paint.setColor(barHighlightColor);
            canvas.drawCircle(centerX, centerY, defaultThumbRadius, paint);
        }
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = pickThumb(x);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
                moveThumb(x);
                pressedThumb = THUMB_NONE;
                setPressed(false);
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = THUMB_NONE;
                setPressed(false);
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The thumb a touch at x moves: the nearer one; with both at one spot, the side x is on. */
    private int pickThumb(float x) {
        float minX = valueToX(selectedMinValue);
        float maxX = valueToX(selectedMaxValue);
        if (minX == maxX) {
            return x < minX ? THUMB_MIN : THUMB_MAX;
        }
        return Math.abs(x - minX) <= Math.abs(x - maxX) ? THUMB_MIN : THUMB_MAX;
    }

    private void moveThumb(float x) {
        if (pressedThumb == THUMB_NONE) {
            return;
        }
        float value = xToValue(x);
        float oldMin = selectedMinValue;
        float oldMax = selectedMaxValue;
        if (pressedThumb == THUMB_MIN) {
            selectedMinValue = Math.min(value, selectedMaxValue);
        } else {
            selectedMaxValue = Math.max(value, selectedMinValue);
        }
        if (oldMin != selectedMinValue || oldMax != selectedMaxValue) {
            invalidate();
            notifyListener();
        }
    }
}
