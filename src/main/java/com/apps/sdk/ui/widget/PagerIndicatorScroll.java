/*
 * A ScrollView wraps a single Indicator child, which draws one dot per adapter page: white for the
 * current page, half-transparent white for the rest. The indicator reads the page count from its
 * ViewPager's adapter when it is attached, and again whenever the observer from getDataSetObserver
 * fires, once a caller has registered that observer on the adapter. It learns the current page
 * from the pager's page-selected events. The outer view scrolls only when scrollTo is called, and
 * it uses the indicator's dot step to turn a page index into pixels.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;

/**
 * Vertical page indicator of a (vertical) view pager: a column of dots, the current page's one
 * filled, that scrolls to keep the current dot in sight when there are more pages than fit.
 */
public class PagerIndicatorScroll extends ScrollView {

    private Indicator indicator;
    /**
     * The number of dots left above the current one after scrollTo; it is 0 until setOffset is
     * called.
     */
    private int offset;

    public PagerIndicatorScroll(Context context) {
        super(context);
        init();
    }

    public PagerIndicatorScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        indicator = new Indicator(getContext());
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setIndicatorViewPager(ViewPager pager) {
        indicator.setViewPager(pager);
    }

    /**
     * @param offset how many dots stay above the current one when the column scrolls
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Scrolls the column so the dot of this page shows, {@link #setOffset(int) offset} dots below
     * the top.
     */
    public void scrollTo(int position) {
        // For example, with offset 2 and a 21-pixel dot step, page 5 scrolls to (5-2)*21 = 63 px.
        // Pages 0 to 2 would give a negative value, which is clamped to 0.
        smoothScrollTo(0, Math.max(0, (position - offset) * indicator.getDotStep()));
    }

    /**
     * The column of dots; it follows its pager's page changes, and its adapter's changes through
     * {@link #getDataSetObserver()}.
     */
    public static class Indicator extends View {

        private static final int DOT_SIZE_DP = 8;
        private static final int DOT_GAP_DP = 6;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int dotSize;
        private final int dotGap;
        private ViewPager viewPager;
        private int count;
        private int current;

        private final DataSetObserver dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                updateCount();
            }

            @Override
            public void onInvalidated() {
                updateCount();
            }
        };

        private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        };

        public Indicator(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            // Converted to pixels once, and the cast truncates: 8 dp at density 1.5 gives 12 px.
            dotSize = (int) (DOT_SIZE_DP * density);
            dotGap = (int) (DOT_GAP_DP * density);
        }

        /**
         * Moves the page listener from the old pager to the new one, so only one pager drives
         * current; passing null detaches it and leaves count at 0.
         */
        public void setViewPager(ViewPager pager) {
            if (viewPager != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            viewPager = pager;
            if (pager != null) {
                pager.addOnPageChangeListener(pageChangeListener);
                // Reads the page at attach time, because onPageSelected reports only later
                // changes.
                current = pager.getCurrentItem();
            }
            updateCount();
        }

        public DataSetObserver getDataSetObserver() {
            return dataSetObserver;
        }

        int getDotStep() {
            return dotSize + dotGap;
        }

        private void updateCount() {
            PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
            count = adapter == null ? 0 : adapter.getCount();
            if (viewPager != null) {
                current = viewPager.getCurrentItem();
            }
            // A new layout pass is needed as well as a redraw, because the measured height depends
            // on count.
            requestLayout();
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // n dots take n steps minus the last gap. For example, 3 dots of 12 px with 9 px gaps
            // give 3*21-9 = 54 px. The measure specs are ignored.
            int height = count == 0 ? 0 : count * getDotStep() - dotGap;
            setMeasuredDimension(dotSize + getPaddingLeft() + getPaddingRight(),
                    height + getPaddingTop() + getPaddingBottom());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = dotSize / 2f;
            float cx = getPaddingLeft() + radius;
            for (int i = 0; i < count; i++) {
                paint.setColor(i == current ? Color.WHITE : Color.argb(0x80, 0xff, 0xff, 0xff));
                // The centre of dot i sits i steps below the top padding, plus one radius.
                canvas.drawCircle(cx, getPaddingTop() + i * getDotStep() + radius, radius, paint);
            }
        }
    }
}
