/*
 * Lays out children in a row and keeps one of them selected: clicking a child added through
 * addView(View) records its index and refreshes the selected state of every child.
 * setSelectedIndex does the same from code.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SingleSelectedLinearLayout extends LinearLayout {
    /**
     * The default is 0, so the first child is treated as selected until a click or
     * setSelectedIndex changes it.
     */
    private int selectedItemIndex;

    public SingleSelectedLinearLayout(Context context) {
        super(context);
    }

    public SingleSelectedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleSelectedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SingleSelectedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void refreshChildCheckedState() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selectedItemIndex);
        }
    }

    @Override
    public void addView(View child) {
        // This is read before adding, so it is the index the appended child will have; for
        // example, with 2 existing children the new one gets index 2.
        final int newChildIndex = getChildCount();
        super.addView(child);
        // Only this overload installs the listener, so children added through other addView
        // overloads are not clickable here.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                selectedItemIndex = newChildIndex;
                refreshChildCheckedState();
            }
        });
    }

    public void setSelectedIndex(int selectedItemIndex) {
        this.selectedItemIndex = selectedItemIndex;
        refreshChildCheckedState();
    }

    public View getSelectedItem() {
        // getChildAt returns null when the index is out of range, including when there are no
        // children.
        return getChildAt(selectedItemIndex);
    }
}
