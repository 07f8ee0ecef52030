// Stand-in for the kankan wheel library (not served): a vertical wheel showing five items of its
// adapter with the current one in the middle between two lines. Dragging up or down moves the
// current item one step per row height, a tap on a row above or below picks that row, and
// setCurrentItem picks one from code. Each change of the current item is told to the changing
// listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * A LinearLayout holding one child view per row here, unlike the library's WheelView, which is a
 * plain View that draws its items itself.
 */
public class WheelView extends LinearLayout {

    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downY;
    private float lastY;
    private float dragRemainder;
    private boolean isDragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        centerPaint.setColor(Color.GRAY);
        centerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Shows the given adapter's items. The current index is kept, brought into the new range if
     * it falls outside it (which counts as a change).
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        int count = getItemsCount();
        int old = currentItem;
        if (count > 0) {
            currentItem = Math.max(0, Math.min(currentItem, count - 1));
        }
        rebuildItems();
        if (old != currentItem) {
            notifyChangingListeners(old, currentItem);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes the item at index (brought into the adapter's range) the current one. The change is
     * shown at once, animated or not.
     */
    public void setCurrentItem(int index, boolean animated) {
        // The animated flag is ignored here; the library scrolls smoothly to the item when it is
        // true.
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // An index out of range is clamped here; the library, when not cyclic, ignores it and
        // keeps the current item.
        index = Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            notifyChangingListeners(old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Lays out the rows around the current item, reusing the row views already shown. Rows past
     * either end keep an item's height but show nothing.
     */
    private void rebuildItems() {
        List<View> cached = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            cached.add(getChildAt(i));
        }
        removeAllViews();
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        for (int slot = 0; slot < VISIBLE_ITEMS; slot++) {
            int index = currentItem - VISIBLE_ITEMS / 2 + slot;
            boolean inRange = index >= 0 && index < count;
            View cachedView = slot < cached.size() ? cached.get(slot) : null;
            View view = viewAdapter.getItem(inRange ? index : 0, cachedView, this);
            if (view == null) {
                continue;
            }
            view.setVisibility(inRange ? VISIBLE : INVISIBLE);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private float getRowHeight() {
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            return getChildAt(0).getHeight();
        }
        return Math.max(1f, (float) getHeight() / VISIBLE_ITEMS);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event.getY());
                return false;
            case MotionEvent.ACTION_MOVE:
                return Math.abs(event.getY() - downY) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && Math.abs(y - downY) > touchSlop) {
                    isDragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (isDragging) {
                    // A finger moving up brings the following items to the middle.
                    dragRemainder += lastY - y;
                    float rowHeight = getRowHeight();
                    int steps = (int) (dragRemainder / rowHeight);
                    if (steps != 0) {
                        dragRemainder -= steps * rowHeight;
                        setCurrentItem(currentItem + steps);
                    }
                }
                lastY = y;
                return true;
            // Lifting the finger ends the drag here with no fling, unlike the library, which keeps
            // scrolling after a fling and then settles on an item.
            case MotionEvent.ACTION_UP:
                if (!isDragging) {
                    int slot = (int) (y / getRowHeight());
                    int delta = Math.max(0, Math.min(slot, VISIBLE_ITEMS - 1)) - VISIBLE_ITEMS / 2;
                    if (delta != 0) {
                        setCurrentItem(currentItem + delta);
                    }
                    performClick();
                }
                isDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void startTouch(float y) {
        downY = y;
        lastY = y;
        dragRemainder = 0f;
        isDragging = false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int middle = VISIBLE_ITEMS / 2;
        if (getChildCount() > middle) {
            View center = getChildAt(middle);
            canvas.drawLine(0, center.getTop(), getWidth(), center.getTop(), centerPaint);
            canvas.drawLine(0, center.getBottom(), getWidth(), center.getBottom(), centerPaint);
        }
    }
}
