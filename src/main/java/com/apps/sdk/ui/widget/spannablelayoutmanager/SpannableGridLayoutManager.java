package com.apps.sdk.ui.widget.spannablelayoutmanager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import org.lucasr.twowayview.TwoWayLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of square cells in which an item can take several cells: its {@link LayoutParams} give
 * how many columns and rows it spans. Items are placed in order, each in the first free place
 * (from the top, then from the left in a vertical grid) where its block of cells fits.
 */
public class SpannableGridLayoutManager extends TwoWayLayoutManager {

    private final int numColumns;
    private final int numRows;
    /**
     * Cells taken, per line along the scrolling axis; each line has one flag per lane.
     */
    private final List<boolean[]> takenCells = new ArrayList<>();
    /**
     * First line that may still have a free cell.
     */
    private int firstOpenLine;

    /**
     * @param orientation scrolling direction
     * @param numColumns  columns across a vertical grid
     * @param numRows     rows across a horizontal grid
     */
    public SpannableGridLayoutManager(Orientation orientation, int numColumns, int numRows) {
        super(orientation);
        this.numColumns = Math.max(1, numColumns);
        this.numRows = Math.max(1, numRows);
    }

    /**
     * Item layout params with the number of columns and rows the item spans (1 each by default).
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        public int rowSpan = 1;
        public int colSpan = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                rowSpan = ((LayoutParams) source).rowSpan;
                colSpan = ((LayoutParams) source).colSpan;
            }
        }
    }

    private int getLaneCount() {
        return isVertical() ? numColumns : numRows;
    }

    private int getCellSize() {
        int across = isVertical() ? getLayoutWidth() : getLayoutHeight();
        return Math.max(1, across / getLaneCount());
    }

    @Override
    protected void onFramesReset() {
        takenCells.clear();
        firstOpenLine = 0;
    }

    @Override
    protected void computeItemFrame(int position, View child, Rect outFrame) {
        int lanes = getLaneCount();
        int laneSpan = 1;
        int lineSpan = 1;
        if (child.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            laneSpan = isVertical() ? lp.colSpan : lp.rowSpan;
            lineSpan = isVertical() ? lp.rowSpan : lp.colSpan;
        }
        laneSpan = Math.max(1, Math.min(laneSpan, lanes));
        lineSpan = Math.max(1, lineSpan);

        int line = firstOpenLine;
        int lane = 0;
        search:
        for (; ; line++) {
            for (lane = 0; lane + laneSpan <= lanes; lane++) {
                if (fits(line, lane, lineSpan, laneSpan)) {
                    break search;
                }
            }
        }
        take(line, lane, lineSpan, laneSpan);
        while (firstOpenLine < takenCells.size() && isFull(takenCells.get(firstOpenLine))) {
            firstOpenLine++;
        }

        int cell = getCellSize();
        int acrossStart = lane * cell;
        int alongStart = line * cell;
        if (isVertical()) {
            outFrame.set(getPaddingLeft() + acrossStart, getPaddingTop() + alongStart,
                    getPaddingLeft() + acrossStart + laneSpan * cell, getPaddingTop() + alongStart + lineSpan * cell);
        } else {
            outFrame.set(getPaddingLeft() + alongStart, getPaddingTop() + acrossStart,
                    getPaddingLeft() + alongStart + lineSpan * cell, getPaddingTop() + acrossStart + laneSpan * cell);
        }
    }

    private boolean fits(int line, int lane, int lineSpan, int laneSpan) {
        for (int l = line; l < line + lineSpan; l++) {
            boolean[] cells = getLine(l);
            for (int c = lane; c < lane + laneSpan; c++) {
                if (cells[c]) {
                    return false;
                }
            }
        }
        return true;
    }

    private void take(int line, int lane, int lineSpan, int laneSpan) {
        for (int l = line; l < line + lineSpan; l++) {
            boolean[] cells = getLine(l);
            for (int c = lane; c < lane + laneSpan; c++) {
                cells[c] = true;
            }
        }
    }

    private boolean[] getLine(int line) {
        while (takenCells.size() <= line) {
            takenCells.add(new boolean[getLaneCount()]);
        }
        return takenCells.get(line);
    }

    private static boolean isFull(boolean[] cells) {
        for (boolean taken : cells) {
            if (!taken) {
                return false;
            }
        }
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }
}
