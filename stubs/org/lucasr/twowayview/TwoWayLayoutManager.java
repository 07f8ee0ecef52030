// Stand-in for the lucasr TwoWayView layout manager (not served), written for this project: a
// RecyclerView layout manager that scrolls along one axis and places each item where a subclass
// says. The subclass gives each item's frame (its rectangle in content coordinates, as if not
// scrolled) in position order through computeItemFrame; this base keeps the frames, shows the
// items whose frames are in view, scrolls within the content, and reports the visible positions.
package org.lucasr.twowayview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class TwoWayLayoutManager extends RecyclerView.LayoutManager {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private final Orientation orientation;
    /** Frames of the items, by position, computed in position order from 0. */
    private final List<Rect> frames = new ArrayList<>();
    /** How far the content is scrolled along the axis, in pixels. */
    private int scrollOffset;
    private int pendingScrollPosition = RecyclerView.NO_POSITION;
    private int lastLayoutWidth = -1;
    private int lastLayoutHeight = -1;
    private final Rect decorInsets = new Rect();

    public TwoWayLayoutManager(Orientation orientation) {
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public boolean isVertical() {
        return orientation == Orientation.VERTICAL;
    }

    // ------------------------------------------------------------------ the subclass's part

    /**
     * Gives the frame of the item at position: its rectangle, margins and decorations included,
     * in content coordinates (the unscrolled layout, padding included: the first item usually
     * starts at getPaddingLeft(), getPaddingTop()). child is the item's view, bound and added, not
     * yet measured; its LayoutParams are the ones the adapter set. The subclass may measure it.
     * Called in position order (0, 1, 2, ...) and once per position until the frames are reset.
     */
    protected abstract void computeItemFrame(int position, View child, Rect outFrame);

    /**
     * Told when all frames are dropped (adapter or data set changed, items added, removed or
     * moved, or the size changed): computeItemFrame starts again from position 0, so a subclass
     * that keeps its own placement state clears it here.
     */
    protected void onFramesReset() {
    }

    /** Width available to items: the width without padding. */
    protected int getLayoutWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** Height available to items: the height without padding. */
    protected int getLayoutHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    // ------------------------------------------------------------------ visible positions

    /** Adapter position of the first item in view, or RecyclerView.NO_POSITION. */
    public int getFirstVisiblePosition() {
        int first = RecyclerView.NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            int position = getPosition(getChildAt(i));
            if (first == RecyclerView.NO_POSITION || position < first) {
                first = position;
            }
        }
        return first;
    }

    /** Adapter position of the last item in view, or RecyclerView.NO_POSITION. */
    public int getLastVisiblePosition() {
        int last = RecyclerView.NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            last = Math.max(last, getPosition(getChildAt(i)));
        }
        return last;
    }

    // ------------------------------------------------------------------ RecyclerView.LayoutManager

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        if (isVertical()) {
            return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean canScrollVertically() {
        return isVertical();
    }

    @Override
    public boolean canScrollHorizontally() {
        return !isVertical();
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        removeAllViews();
        resetFrames();
        scrollOffset = 0;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        resetFrames();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            resetFrames();
            scrollOffset = 0;
            return;
        }
        detachAndScrapAttachedViews(recycler);
        if (state.didStructureChange() || frames.size() > itemCount
                || getWidth() != lastLayoutWidth || getHeight() != lastLayoutHeight) {
            resetFrames();
        }
        lastLayoutWidth = getWidth();
        lastLayoutHeight = getHeight();
        if (pendingScrollPosition != RecyclerView.NO_POSITION) {
            int position = Math.min(pendingScrollPosition, itemCount - 1);
            pendingScrollPosition = RecyclerView.NO_POSITION;
            ensureFramesUpTo(position, recycler, state);
            Rect frame = frames.get(position);
            scrollOffset = (isVertical() ? frame.top - getPaddingTop() : frame.left - getPaddingLeft());
        }
        ensureFramesUntil(scrollOffset + getAxisLength(), recycler, state);
        scrollOffset = Math.max(0, Math.min(scrollOffset, getMaxScrollOffset(state)));
        fill(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return isVertical() ? scrollBy(dy, recycler, state) : 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return isVertical() ? 0 : scrollBy(dx, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        requestLayout();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return isVertical() ? scrollOffset : 0;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return isVertical() ? getHeight() : 0;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return isVertical() ? estimateContentLength(state) : 0;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return isVertical() ? 0 : scrollOffset;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return isVertical() ? 0 : getWidth();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return isVertical() ? 0 : estimateContentLength(state);
    }

    // ------------------------------------------------------------------ the work

    private void resetFrames() {
        frames.clear();
        onFramesReset();
    }

    private int getAxisLength() {
        return isVertical() ? getHeight() : getWidth();
    }

    private int frameStart(Rect frame) {
        return isVertical() ? frame.top : frame.left;
    }

    private int frameEnd(Rect frame) {
        return isVertical() ? frame.bottom : frame.right;
    }

    /** End of the frames known so far, with the end padding. */
    private int getKnownContentLength() {
        int end = 0;
        for (Rect frame : frames) {
            end = Math.max(end, frameEnd(frame));
        }
        return end + (isVertical() ? getPaddingBottom() : getPaddingRight());
    }

    private int getMaxScrollOffset(RecyclerView.State state) {
        return Math.max(0, getKnownContentLength() - getAxisLength());
    }

    private int estimateContentLength(RecyclerView.State state) {
        int known = getKnownContentLength();
        int remaining = state.getItemCount() - frames.size();
        if (remaining <= 0 || frames.isEmpty()) {
            return Math.max(known, scrollOffset + getAxisLength());
        }
        int perItem = known / frames.size();
        return Math.max(known + perItem * remaining, scrollOffset + getAxisLength());
    }

    private void computeNextFrame(RecyclerView.Recycler recycler) {
        int position = frames.size();
        View child = recycler.getViewForPosition(position);
        addView(child);
        Rect frame = new Rect();
        computeItemFrame(position, child, frame);
        frames.add(frame);
        removeAndRecycleView(child, recycler);
    }

    /** Computes frames until one starts past limit (content coordinates) or all are known. */
    private void ensureFramesUntil(int limit, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        while (frames.size() < itemCount) {
            if (!frames.isEmpty() && frameStart(frames.get(frames.size() - 1)) > limit) {
                break;
            }
            computeNextFrame(recycler);
        }
    }

    private void ensureFramesUpTo(int position, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        while (frames.size() <= position && frames.size() < itemCount) {
            computeNextFrame(recycler);
        }
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        int target = scrollOffset + delta;
        ensureFramesUntil(target + getAxisLength(), recycler, state);
        int newOffset = Math.max(0, Math.min(target, getMaxScrollOffset(state)));
        int consumed = newOffset - scrollOffset;
        if (consumed == 0) {
            return 0;
        }
        scrollOffset = newOffset;
        fill(recycler);
        return consumed;
    }

    /** Shows the items whose frames are in view, at their scrolled places. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int windowStart = scrollOffset;
        int windowEnd = scrollOffset + getAxisLength();
        int dx = isVertical() ? 0 : scrollOffset;
        int dy = isVertical() ? scrollOffset : 0;
        for (int position = 0; position < frames.size(); position++) {
            Rect frame = frames.get(position);
            if (frameEnd(frame) <= windowStart || frameStart(frame) >= windowEnd) {
                continue;
            }
            View child = recycler.getViewForPosition(position);
            addView(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, decorInsets);
            int width = frame.width() - lp.leftMargin - lp.rightMargin - decorInsets.left - decorInsets.right;
            int height = frame.height() - lp.topMargin - lp.bottomMargin - decorInsets.top - decorInsets.bottom;
            child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, height), View.MeasureSpec.EXACTLY));
            layoutDecoratedWithMargins(child, frame.left - dx, frame.top - dy, frame.right - dx, frame.bottom - dy);
        }
        List<RecyclerView.ViewHolder> leftover = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : leftover) {
            recycler.recycleView(holder.itemView);
        }
    }
}
