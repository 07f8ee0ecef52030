/*
 * A TextView that starts collapsed to three lines and switches between that limit and unlimited
 * lines on click, but only when the laid-out text has more than three lines. The setMaxLines
 * override records each limit so that toggle and isExpanded can tell the state by comparing it
 * with the collapsed limit.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ExpandableTextView extends TextView {

    /**
     * Collapsed line limit. isExpanded treats any other recorded limit as expanded, so a
     * caller-set limit such as 5 counts as expanded and the next toggle collapses it.
     */
    private int START_MAX_LINES_COUNT = 3;

    private int currentMaxLines;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach resets the view to collapsed and registers the click listener again.
        collapse();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
            }
        });
    }

    public void toggle() {
        // The isExpanded check lets an expanded view collapse even when canExpand reports false.
        if (canExpand() || isExpanded()) {
            if (currentMaxLines == START_MAX_LINES_COUNT) {
                expand();
            } else {
                collapse();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed only when the text has more lines than the limit; returning false
        // lets the event pass to parent views, and no click fires.
        if (canExpand()) return super.onTouchEvent(event);
        else return false;
    }

    public void expand() {
        setMaxLines(Integer.MAX_VALUE);
    }

    public void collapse() {
        setMaxLines(START_MAX_LINES_COUNT);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.currentMaxLines = maxLines;
    }

    public boolean isExpanded() {
        return currentMaxLines != START_MAX_LINES_COUNT;
    }

    public boolean canExpand() {
        return getLineCount() > START_MAX_LINES_COUNT;
    }
}
