// Stand-in for the it.sephiroth horizontal list library (not served): a horizontal list of the
// items of a ListAdapter, left to right with dividerWidth pixels between them. Only the items in
// view have child views (reused by view type as they scroll out). It scrolls by dragging and
// flinging, smoothScrollToPositionFromLeft glides to an item, and a tap on an item tells the
// OnItemClickListener. Reads no XML attributes of its own.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class HListView extends AdapterView<ListAdapter> {

    private static final int DEFAULT_SMOOTH_SCROLL_DURATION = 250;

    private ListAdapter adapter;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
            invalidate();
        }
    };

    /** Adapter position of the first child. */
    private int firstPosition;
    /** Left edge of the first child, from the left padding edge (0 or less). */
    private int firstOffset;
    private int dividerWidth;

    private final List<Integer> childTypes = new ArrayList<>();
    private final SparseArray<List<View>> scrapViews = new SparseArray<>();

    private final OverScroller scroller;
    private int lastScrollerX;
    private int pendingPosition = -1;
    private int pendingOffset;

    private final int touchSlop;
    private final int minimumFlingVelocity;
    private final int maximumFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float lastX;
    private boolean isBeingDragged;

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        scrapViews.clear();
        scroller.abortAnimation();
        pendingPosition = -1;
        firstPosition = 0;
        firstOffset = 0;
        requestLayout();
        invalidate();
    }

    /** Space in pixels between two items. */
    public void setDividerWidth(int width) {
        // Here the width only leaves empty space between items, because this stub has no divider
        // drawable to draw in it; the library's HListView, a horizontal port of Android's
        // ListView, draws its divider in that space.
        this.dividerWidth = width;
        requestLayout();
        invalidate();
    }

    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    public int getLastVisiblePosition() {
        return firstPosition + getChildCount() - 1;
    }

    /**
     * Scrolls smoothly, over duration milliseconds, until the item at position has its left edge
     * offset pixels right of the left padding edge (or as near as the list's ends allow).
     */
    public void smoothScrollToPositionFromLeft(int position, int offset, int duration) {
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        position = Math.max(0, Math.min(position, count - 1));
        int target = getPaddingLeft() + offset;
        int distance;
        int childIndex = position - firstPosition;
        if (childIndex >= 0 && childIndex < getChildCount()) {
            distance = getChildAt(childIndex).getLeft() - target;
        } else {
            distance = (position - firstPosition) * getAverageStride() + (getPaddingLeft() + firstOffset) - target;
        }
        scroller.abortAnimation();
        pendingPosition = position;
        pendingOffset = offset;
        lastScrollerX = 0;
        scroller.startScroll(0, 0, distance, 0, duration > 0 ? duration : DEFAULT_SMOOTH_SCROLL_DURATION);
        postInvalidateOnAnimation();
    }

    private int getAverageStride() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return Math.max(1, getWidth());
        }
        int span = getChildAt(childCount - 1).getRight() - getChildAt(0).getLeft();
        return Math.max(1, (span + dividerWidth) / childCount);
    }

    private int getItemCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    // ------------------------------------------------------------------ measuring and layout

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int desiredWidth = getPaddingLeft() + getPaddingRight();
        int desiredHeight = getPaddingTop() + getPaddingBottom();
        if (getItemCount() > 0 && heightMode != MeasureSpec.EXACTLY) {
            int innerHeight = heightMode == MeasureSpec.UNSPECIFIED ? -1 : heightSize - desiredHeight;
            int innerWidth = widthSize - desiredWidth;
            View first = obtainView(0);
            measureItem(first, innerWidth, innerHeight);
            desiredHeight += first.getMeasuredHeight();
            desiredWidth += first.getMeasuredWidth();
            addToScrap(first, adapter.getItemViewType(0));
        }
        setMeasuredDimension(resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        fillList();
    }

    private View obtainView(int position) {
        int type = adapter.getItemViewType(position);
        View scrap = null;
        List<View> scraps = type >= 0 ? scrapViews.get(type) : null;
        if (scraps != null && !scraps.isEmpty()) {
            scrap = scraps.remove(scraps.size() - 1);
        }
        View view = adapter.getView(position, scrap, this);
        if (scrap != null && view != scrap) {
            addToScrap(scrap, type);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(generateDefaultLayoutParams());
        }
        return view;
    }

    private void addToScrap(View view, int type) {
        if (type < 0) {
            return;
        }
        List<View> scraps = scrapViews.get(type);
        if (scraps == null) {
            scraps = new ArrayList<>();
            scrapViews.put(type, scraps);
        }
        scraps.add(view);
    }

    /**
     * Measures an item for a list innerWidth wide and innerHeight high (-1: any height).
     */
    private void measureItem(View view, int innerWidth, int innerHeight) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int widthSpec;
        if (lp.width >= 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        } else if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT && innerWidth > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        int heightSpec;
        if (lp.height >= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (innerHeight < 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
        }
        view.measure(widthSpec, heightSpec);
    }

    private int innerWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int innerHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int measureItemWidth(int position) {
        View view = obtainView(position);
        measureItem(view, innerWidth(), innerHeight());
        int width = view.getMeasuredWidth();
        addToScrap(view, adapter.getItemViewType(position));
        return width;
    }

    private void recycleChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            addToScrap(getChildAt(i), childTypes.get(i));
        }
        removeAllViewsInLayout();
        childTypes.clear();
    }

    /**
     * Brings firstPosition/firstOffset back inside the list: no gap before item 0, and the first
     * child is one that still reaches into view.
     */
    private void normalizeStart() {
        int count = getItemCount();
        if (firstPosition >= count) {
            firstPosition = Math.max(0, count - 1);
            firstOffset = 0;
        }
        while (firstOffset > 0 && firstPosition > 0) {
            firstPosition--;
            firstOffset -= measureItemWidth(firstPosition) + dividerWidth;
        }
        if (firstPosition == 0 && firstOffset > 0) {
            firstOffset = 0;
        }
        while (firstPosition < count - 1) {
            int stride = measureItemWidth(firstPosition) + dividerWidth;
            if (firstOffset + stride <= 0) {
                firstOffset += stride;
                firstPosition++;
            } else {
                break;
            }
        }
    }

    private void fillList() {
        fillList(true);
    }

    private void fillList(boolean closeEndGap) {
        recycleChildren();
        int count = getItemCount();
        if (count == 0) {
            firstPosition = 0;
            firstOffset = 0;
            return;
        }
        normalizeStart();
        int innerWidth = innerWidth();
        int innerHeight = innerHeight();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int x = getPaddingLeft() + firstOffset;
        int position = firstPosition;
        while (position < count && x < right) {
            View view = obtainView(position);
            measureItem(view, innerWidth, innerHeight);
            addViewInLayout(view, -1, view.getLayoutParams(), true);
            childTypes.add(adapter.getItemViewType(position));
            int width = view.getMeasuredWidth();
            view.layout(x, top, x + width, top + view.getMeasuredHeight());
            x += width + dividerWidth;
            position++;
        }
        // With the last item in view and room left after it, the items move right to close the
        // gap, as far as item 0 allows.
        if (closeEndGap && position == count) {
            int gap = right - (x - dividerWidth);
            if (gap > 0 && (firstPosition > 0 || firstOffset < 0)) {
                firstOffset += gap;
                fillList(false);
            }
        }
    }

    /**
     * Moves the items dx pixels to the left (right for a negative dx), within the list's ends.
     *
     * @return whether anything moved
     */
    private boolean scrollItems(int dx) {
        if (getItemCount() == 0 || dx == 0) {
            return false;
        }
        int oldPosition = firstPosition;
        int oldOffset = firstOffset;
        firstOffset -= dx;
        fillList();
        invalidate();
        return oldPosition != firstPosition || oldOffset != firstOffset;
    }

    // ------------------------------------------------------------------ scrolling and touch

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int dx = x - lastScrollerX;
            lastScrollerX = x;
            boolean moved = scrollItems(dx);
            if (!moved && dx != 0 && pendingPosition < 0) {
                // A fling that reached an end of the list stops there.
                scroller.abortAnimation();
            } else {
                postInvalidateOnAnimation();
            }
        } else if (pendingPosition >= 0) {
            // The glide has ended: the target item goes exactly where it was asked to be.
            firstPosition = pendingPosition;
            firstOffset = pendingOffset;
            pendingPosition = -1;
            fillList();
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = downX;
                isBeingDragged = !scroller.isFinished();
                stopScrolling();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged && Math.abs(ev.getX() - downX) > touchSlop) {
                    isBeingDragged = true;
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return isClickable() || isLongClickable();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                lastX = x;
                isBeingDragged = false;
                stopScrolling();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged && Math.abs(x - downX) > touchSlop) {
                    isBeingDragged = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (isBeingDragged) {
                    scrollItems((int) (lastX - x));
                    lastX = x;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    if (Math.abs(velocity) > minimumFlingVelocity) {
                        fling(-velocity);
                    }
                } else {
                    clickItemAt(x, ev.getY());
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                return true;
            default:
                return true;
        }
    }

    private void endTouch() {
        isBeingDragged = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void stopScrolling() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        pendingPosition = -1;
    }

    private void fling(int velocityX) {
        stopScrolling();
        lastScrollerX = 0;
        scroller.fling(0, 0, velocityX, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
        postInvalidateOnAnimation();
    }

    /**
     * A tap reaches the listener only through ACTION_UP without a drag. This stub has no
     * long-click listener, pressed state or selection, all of which the library's list supports.
     */
    private void clickItemAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                int position = firstPosition + i;
                performItemClick(child, position, adapter.getItemId(position));
                return;
            }
        }
    }
}
