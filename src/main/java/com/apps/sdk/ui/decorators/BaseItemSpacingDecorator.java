package com.apps.sdk.ui.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Puts the same spacing between all items of a list or grid: each item gets half of it on every
 * side, so two neighbours are one spacing apart and the outer items half a spacing from the edge.
 * Subclasses change the edges with the isXxxEdge helpers, which know grid and staggered grid
 * spans (a plain list is one span wide).
 */
public class BaseItemSpacingDecorator extends RecyclerView.ItemDecoration {

    protected int spacing;
    protected int halfSpacing;

    public BaseItemSpacingDecorator(Context context, @DimenRes int spacingResId) {
        this(context.getResources().getDimensionPixelSize(spacingResId));
    }

    public BaseItemSpacingDecorator(int spacingPx) {
        this.spacing = spacingPx;
        // Integer halving drops an odd pixel: spacing 9 gives 4 per side, so neighbours are 8
        // apart.
        this.halfSpacing = spacingPx / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base class applies only the halves; subclasses apply the edge rules.
        initSpacings(outRect);
    }

    /**
     * Spacing every item starts with, before the edge rules: half a spacing on each side.
     */
    protected void initSpacings(Rect outRect) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }

    protected int getTotalSpan(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanCount();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) manager).getSpanCount();
        }
        return 1;
    }

    protected int getItemSpanSize(RecyclerView parent, int itemPosition) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // A view without an adapter position (-1) gets span size 1 and span index 0.
        if (itemPosition >= 0 && manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanSizeLookup().getSpanSize(itemPosition);
        } else if (itemPosition >= 0 && manager instanceof StaggeredGridLayoutManager) {
            // In a staggered grid, full span is only known from a laid-out view. A view not found
            // counts as 1 span.
            View view = manager.findViewByPosition(itemPosition);
            if (view != null && view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                    && ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan()) {
                return getTotalSpan(parent);
            }
        }
        return 1;
    }

    protected int getItemSpanIndex(RecyclerView parent, int itemPosition) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (itemPosition >= 0 && manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            return grid.getSpanSizeLookup().getSpanIndex(itemPosition, grid.getSpanCount());
        } else if (itemPosition >= 0 && manager instanceof StaggeredGridLayoutManager) {
            View view = manager.findViewByPosition(itemPosition);
            if (view != null && view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                return ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            }
            // A guess for views not found: with 3 spans, position 7 gets index 1. It holds only
            // when items fill spans in order.
            return itemPosition % getTotalSpan(parent);
        }
        return 0;
    }

    /**
     * True for items of the first row.
     */
    protected boolean isTopEdge(RecyclerView parent, int itemPosition, int itemSpanIndex) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            // Span group 0 is the first row, even when items span several columns.
            return grid.getSpanSizeLookup().getSpanGroupIndex(itemPosition, grid.getSpanCount()) == 0;
        }
        // in a plain grid the first row holds the positions before the span count
        return itemPosition < getTotalSpan(parent) && itemPosition == itemSpanIndex;
    }

    protected boolean isLeftEdge(RecyclerView parent, int itemPosition, int itemSpanIndex) {
        return itemSpanIndex == 0;
    }

    protected boolean isRightEdge(RecyclerView parent, int itemCount, int itemPosition, int itemSpanSize, int itemSpanIndex) {
        // With 3 spans, an item at index 1 spanning 2 reaches 3 and touches the right edge.
        return itemSpanIndex + itemSpanSize >= getTotalSpan(parent);
    }

    /**
     * True for items of the last row.
     */
    protected boolean isBottomEdge(RecyclerView parent, int itemCount, int itemPosition, int itemSpanSize, int itemSpanIndex) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            // The last row is the span group of the last item.
            return lookup.getSpanGroupIndex(itemPosition, grid.getSpanCount())
                    == lookup.getSpanGroupIndex(itemCount - 1, grid.getSpanCount());
        }
        // With 3 spans and 8 items, position 6 at index 0 gives 6 + 2 = 8 ≥ 7, so it is in the
        // last row. Position 4 at index 1 gives 5, so it is not.
        int totalSpan = getTotalSpan(parent);
        // the items after this one can't fill what is left of its row
        return itemPosition + (totalSpan - itemSpanIndex - itemSpanSize) >= itemCount - 1;
    }
}
