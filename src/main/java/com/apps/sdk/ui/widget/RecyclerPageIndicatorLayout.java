/*
 * Listens to a SnapPageHelper for snap positions and works out the items per page as the greatest
 * common divisor of the positive positions seen; from that it gets the page count and the current
 * page. It draws up to maxIndicators dots centred in its bounds. While there is at most one page
 * it stays INVISIBLE, so it still keeps its space.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.apps.sdk.ui.SnapPageHelper;

/**
 * Row of dots for a list paged by a {@link SnapPageHelper}, the current page's dot filled. With
 * more pages than dots the row shows a window of pages around the current one.
 */
public class RecyclerPageIndicatorLayout extends View implements SnapPageHelper.SnapChangePageCallback {

    private static final int DOT_SIZE_DP = 6;
    private static final int DOT_GAP_DP = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maxIndicators;
    private final int dotSize;
    private final int dotGap;
    private SnapPageHelper snapHelper;
    /**
     * Items per page, learnt from the snapped positions (all multiples of it); 0 until known.
     */
    private int pageSize;
    private int pageCount;
    private int currentPage;

    public RecyclerPageIndicatorLayout(Context context, int maxIndicators) {
        super(context);
        // Never below one, so a zero or negative argument still leaves room for one dot.
        this.maxIndicators = Math.max(1, maxIndicators);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = (int) (DOT_SIZE_DP * density);
        dotGap = (int) (DOT_GAP_DP * density);
    }

    public void attachToSnapHelper(SnapPageHelper snapHelper) {
        this.snapHelper = snapHelper;
        snapHelper.setChangePageCallback(this);
        // Counts at once; before any snap pageSize is 0, so this gives one page or none and the
        // view stays invisible.
        update();
    }

    /**
     * Counts the pages again, after the list's items changed.
     */
    public void update() {
        int itemsCount = snapHelper == null ? 0 : snapHelper.getItemsCount();
        int position = snapHelper == null ? 0 : snapHelper.getItemPosition();
        if (pageSize > 0) {
            // Rounds the division up: 10 items with a page size of 3 give 4 pages, and position 7
            // falls on page 2.
            pageCount = (itemsCount + pageSize - 1) / pageSize;
            currentPage = position / pageSize;
        } else {
            pageCount = itemsCount > 0 ? 1 : 0;
            currentPage = 0;
        }
        setVisibility(pageCount > 1 ? VISIBLE : INVISIBLE);
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageSnapped(int position) {
        learnPageSize(position);
        update();
    }

    @Override
    public void onPageSnap(int position) {
        // This callback only learns the size; the counts are redone in onPageSnapped.
        learnPageSize(position);
    }

    private void learnPageSize(int position) {
        if (position > 0) {
            // For example, snaps at 6 and then 9 give a size of 3. Position 0 is skipped, since
            // every size divides it.
            pageSize = pageSize == 0 ? position : gcd(pageSize, position);
        }
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sized for at least one dot even with no pages, so the invisible view keeps its height.
        int dots = Math.min(maxIndicators, Math.max(pageCount, 1));
        int width = dots * dotSize + (dots - 1) * dotGap + getPaddingLeft() + getPaddingRight();
        int height = dotSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int dots = Math.min(maxIndicators, pageCount);
        if (dots <= 0) {
            return;
        }
        // window of pages shown, keeping the current one inside
        int first = Math.max(0, Math.min(currentPage - dots / 2, pageCount - dots));
        float radius = dotSize / 2f;
        float totalWidth = dots * dotSize + (dots - 1) * dotGap;
        float startX = (getWidth() - totalWidth) / 2f + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < dots; i++) {
            paint.setColor(first + i == currentPage ? Color.WHITE : Color.argb(0x80, 0xff, 0xff, 0xff));
            canvas.drawCircle(startX + i * (dotSize + dotGap), cy, radius, paint);
        }
    }
}
