/*
 * Snaps a RecyclerView that uses a LinearLayoutManager or GridLayoutManager to whole pages. A page
 * holds as many items as fit across the visible width or height, times the span count.
 * attachToRecyclerView sets up the orientation and layout-direction helpers and a Scroller before
 * handing the view to SnapHelper. SnapHelper then calls findTargetSnapPosition on a fling and
 * findSnapView when scrolling stops; both round positions to page starts through blockSize.
 * calculateDistanceToFinalSnap turns the chosen view into a scroll offset, records currentPosition
 * and reports progress through SnapChangePageCallback.
 */
package com.apps.sdk.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * Модифицированный {@link SnapHelper} - позволяет скроллить "страницами", а не отдельными элементами.
 */
public class SnapPageHelper extends SnapHelper {
    /**
     * Sets smooth-scroll speed: divided by densityDpi, it gives for example 100/320 ≈ 0.31 ms per
     * pixel on a 320 dpi screen.
     */
    private static final float MILLISECONDS_PER_INCH = 100f;
    private Interpolator interpolator = new LinearInterpolator();
    private OrientationHelper orientationHelper;
    private RecyclerView recyclerView;
    private LayoutDirectionHelper layoutDirectionHelper;
    private SnapChangePageCallback snapChangePageCallback;
    private Scroller scroller;
    /**
     * Width or height of one item in pixels, measured from the first child; zero means it has not
     * been measured yet.
     */
    private int itemDimension;
    /**
     * Number of items per page. For example, a 1080 px wide list of 360 px items with 2 spans
     * gives 3 × 2 = 6. The rounding helpers divide by this value, so it must be set before they
     * run.
     */
    private int blockSize;
    /**
     * First visible position seen by the previous calculateTargetPosition call. Starting at
     * NO_POSITION (-1) makes the first call count as scrolling forward.
     */
    private int priorFirstPosition = RecyclerView.NO_POSITION;
    /**
     * Position of the last view passed to calculateDistanceToFinalSnap, or 0 after refresh.
     */
    private int currentPosition;

    public int getItemsCount() {
        // Returns 0 until the helper is attached to a RecyclerView that has an adapter.
        return recyclerView != null && recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
    }

    public int getItemPosition() {
        return currentPosition;
    }

    /**
     * Сбрасывает позицию на первую страницу.
     */
    public void refresh() {
        // Only resets the stored position and notifies the callback; the list itself is not
        // scrolled.
        currentPosition = 0;
        if (snapChangePageCallback != null) {
            snapChangePageCallback.onPageSnapped(currentPosition);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // Stored even when null, and a null view is passed straight to SnapHelper to detach it,
        // skipping all the setup below.
        this.recyclerView = recyclerView;
        if (recyclerView == null) {
            super.attachToRecyclerView(null);
            return;
        }
        // The cast requires a LinearLayoutManager or a subclass such as GridLayoutManager. If the
        // manager scrolls in neither direction, orientationHelper stays unset.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager.canScrollHorizontally()) {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        } else if (layoutManager.canScrollVertically()) {
            orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        layoutDirectionHelper = new LayoutDirectionHelper(ViewCompat.getLayoutDirection(recyclerView));
        scroller = new Scroller(this.recyclerView.getContext(), interpolator);
        // This may leave itemDimension at 0 when no children are laid out yet; the later entry
        // points try again.
        initItemDimension(layoutManager);
        if(snapChangePageCallback != null){
            snapChangePageCallback.onPageSnapped(0); //показываем первую страницу
        }
        // Called last because SnapHelper's attach snaps to an existing view straight away, which
        // runs findSnapView and needs the helpers created above.
        super.attachToRecyclerView(recyclerView);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    @NonNull
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            // The offset of the target's start edge from the list's start; scrolling by it aligns
            // the view to the start.
            out[0] = layoutDirectionHelper.getScrollToAlignView(targetView);
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = layoutDirectionHelper.getScrollToAlignView(targetView);
        }
        currentPosition = layoutManager.getPosition(targetView);
        if (snapChangePageCallback != null) {
            // A zero distance means the target is already aligned, so the page is reported as
            // snapped. Otherwise onPageSnap reports a page that is still being scrolled to.
            if (out[0] == 0 && out[1] == 0) {
                snapChangePageCallback.onPageSnapped(currentPosition);
            } else {
                snapChangePageCallback.onPageSnap(currentPosition);
            }
        }
        return out;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        initItemDimension(layoutManager);
        // Flings from the origin with unbounded limits only to predict how far the gesture would
        // travel; getFinalX or getFinalY then gives that distance in pixels.
        scroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        // Horizontal velocity takes priority when both are non-zero. With zero velocity the method
        // returns NO_POSITION and leaves the snap to findSnapView.
        if (velocityX != 0) {
            return layoutDirectionHelper.getPositionsToMove(linearLayoutManager, scroller.getFinalX(), itemDimension);
        }
        if (velocityY != 0) {
            return layoutDirectionHelper.getPositionsToMove(linearLayoutManager, scroller.getFinalY(), itemDimension);
        }
        return RecyclerView.NO_POSITION;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        int pos = calculateTargetPosition((LinearLayoutManager) layoutManager);
        return pos == RecyclerView.NO_POSITION ? null : layoutManager.findViewByPosition(pos);
    }

    /**
     * This will calculate a current snapped position.
     *
     * @param layoutManager {@link android.support.v7.widget.RecyclerView.LayoutManager}.
     * @return a correct position to snap to.
     */
    @SuppressWarnings("ConstantConditions")
    private int calculateTargetPosition(LinearLayoutManager layoutManager) {
        int firstVisibleChild = layoutManager.findFirstVisibleItemPosition();
        if (firstVisibleChild == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        int pos;
        initItemDimension(layoutManager);
        // Comparing with the previous call gives the direction: forward rounds up to the next page
        // start, backward rounds down to the current one.
        boolean isScrollingForward = firstVisibleChild >= priorFirstPosition;
        if (isScrollingForward) {
            pos = layoutManager.findFirstCompletelyVisibleItemPosition();
            // The first fully visible item is kept only if it starts a page. For example, with
            // blockSize 3 and first visible 4, the target becomes downToBlockSize(7) = 6.
            if (pos == RecyclerView.NO_POSITION || pos % blockSize != 0) {
                pos = downToBlockSize(firstVisibleChild + blockSize);
            }
        } else {
            // For example, first visible 4 with blockSize 3 goes back to 3.
            pos = downToBlockSize(firstVisibleChild);
            View targetView = layoutManager.findViewByPosition(pos);
            // the target view is not laid out yet, so scroll back to it manually
            if (targetView == null) {
                int[] params = layoutDirectionHelper.calculateDistanceToScroll(layoutManager, pos);
                recyclerView.smoothScrollBy(params[0], params[1], interpolator);
            }
        }
        priorFirstPosition = firstVisibleChild;
        return pos;
    }

    /**
     * Initializes the dimension of an item in a list and a block size.
     */
    private void initItemDimension(RecyclerView.LayoutManager layoutManager) {
        // Measures only once; after a non-zero size is stored, later calls return at once, so
        // every item is taken to be the same size.
        if (itemDimension != 0) return;
        View someView = layoutManager.getChildAt(0);
        // With no children there is nothing to measure, and the values stay at zero.
        if (someView == null || layoutManager.getChildCount() == 0) {
            return;
        }
        if (layoutManager.canScrollHorizontally()) {
            itemDimension = someView.getWidth();
            blockSize = (recyclerView.getWidth() / itemDimension) * getSpanCount(layoutManager);
        } else if (layoutManager.canScrollVertically()) {
            itemDimension = someView.getHeight();
            blockSize = (recyclerView.getHeight() / itemDimension) * getSpanCount(layoutManager);
        }
    }

    /**
     * Returns span count for {@link GridLayoutManager} or {@code 1} for others.
     *
     * @param layoutManager {@link android.support.v7.widget.RecyclerView.LayoutManager}.
     * @return real or simulated span count for layoutManager
     */
    private int getSpanCount(RecyclerView.LayoutManager layoutManager) {
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    private int downToBlockSize(int number) {
        // Rounds down to a page start: 7 with blockSize 3 gives 6.
        return number - number % blockSize;
    }

    private int upToBlockSize(int number) {
        // Rounds up to a page boundary: 4 with blockSize 3 gives downToBlockSize(6) = 6, while 3
        // stays 3.
        return downToBlockSize(number + blockSize - 1);
    }


    @Nullable
    @Override
    protected LinearSmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                // Reuses calculateDistanceToFinalSnap, so smooth scrolls started in code also
                // update currentPosition and fire the page callback.
                int[] snapDistances = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                // The duration comes from the larger of the two axis distances, and the action is
                // updated only when that time is positive.
                if (time > 0) {
                    action.update(dx, dy, time, interpolator);
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
    }

    public void setChangePageCallback(@Nullable SnapChangePageCallback callback) {
        this.snapChangePageCallback = callback;
    }

    public interface SnapChangePageCallback {
        /**
         * Called when view finished sliding and user can see whole element
         *
         * @param position current page position
         */
        void onPageSnapped(int position);

        /**
         * Called when view is snapping to the corresponding position
         *
         * @param position predicted position, isn't final
         */
        void onPageSnap(int position);
    }

    /**
     * Calculates RTL-safe numbers for various calculations related to scrolling.
     */
    private class LayoutDirectionHelper {

        LayoutDirectionHelper(int direction) {
            this.isRTL = direction == ViewCompat.LAYOUT_DIRECTION_RTL;
        }

        private final boolean isRTL;

        int getScrollToAlignView(View targetView) {
            // In RTL horizontal lists the view's end is measured against the RecyclerView width.
            return isRTL && recyclerView.getLayoutManager().canScrollHorizontally() ? (orientationHelper.getDecoratedEnd(targetView)
                    - recyclerView.getWidth()) : orientationHelper.getDecoratedStart(targetView);
        }

        /**
         * Calculates the distance to a certain position based on its and first visible items
         */
        private int[] calculateDistanceToScroll(LinearLayoutManager layoutManager, int position) {
            int[] out = new int[2];
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            // Any position after the first visible one is treated as already on screen and needs
            // no extra scroll.
            boolean isVisible = position > firstPosition;
            if (layoutManager.canScrollHorizontally()) {
                if (isVisible) {
                    out[0] = 0;
                } else {
                    if (isRTL) {
                        View lastView = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
                        // In RTL the offset is measured from the end edge of the last visible
                        // view, plus the width of the items still to cover.
                        out[0] = orientationHelper.getDecoratedEnd(lastView)
                                + (firstPosition - position) * itemDimension;
                    } else {
                        View firstView = layoutManager.findViewByPosition(firstPosition);
                        // For example, first visible 4 starting at -100 px, target 3, item 360 px:
                        // -100 - 360 = -460, scrolling back by 460 px.
                        out[0] = orientationHelper.getDecoratedStart(firstView)
                                - (firstPosition - position) * itemDimension;
                    }
                }
            }
            if (layoutManager.canScrollVertically()) {
                if (isVisible) {
                    out[1] = 0;
                } else {
                    View firstView = layoutManager.findViewByPosition(firstPosition);
                    // Vertical lists use the same sum, based on the first visible view's top edge.
                    out[1] = firstView.getTop() - (firstPosition - position) * itemDimension;
                }
            }
            return out;
        }

        /**
         * Calculates distance to final snap position
         */
        private int getPositionsToMove(LinearLayoutManager layoutManager, int target, int itemDimension) {
            // Turns the predicted distance into whole items, rounded up to whole pages, with a
            // minimum of one page. For example, 1500 px over 360 px items is 4 items, rounded to 6
            // with blockSize 3.
            int deltaJump = upToBlockSize(Math.abs(target) / itemDimension);

            if (deltaJump < blockSize) {
                deltaJump = blockSize;
            }

            // A negative distance means moving backward, and RTL flips the sign once more because
            // horizontal positions run the other way.
            if (target < 0) {
                deltaJump *= -1;
            }

            if (isRTL) {
                deltaJump *= -1;
            }
            // A positive jump counts from the page holding the first visible item, and a negative
            // jump from the page holding the last one. For example, first visible 4 plus 6 gives 3
            // + 6 = 9, and last visible 8 with -3 gives 6 - 3 = 3.
            if (isDirectionToBottom(target < 0)) {
                int firstVisibleChild = layoutManager.findFirstVisibleItemPosition();
                return (downToBlockSize(firstVisibleChild) + deltaJump);
            } else {
                int lastVisibleChild = layoutManager.findLastVisibleItemPosition();
                return (downToBlockSize(lastVisibleChild) + deltaJump);
            }
        }

        /**
         * Decides the direction of the target position, according to the scrolling direction for RTL reverts the result
         * (e.g. moves left on true)>false = left, true = right [Not RTL]
         * (e.g. moves left on true)>true = left, false = right [RTL]
         *
         * @param reverseLayout true if the scroll target is negative
         * @return true if moving to bottom, false if to top
         */
        private boolean isDirectionToBottom(boolean reverseLayout) {
            return isRTL == reverseLayout;
        }
    }
}
