/*
 * Shows string wheel items at text size 16 in sans-serif and gives the item whose index equals the
 * initial value the selected text colour. getItem records the index being built, and the highlight
 * check relies on the base getItem calling configureTextView for that same index.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.sdk.R;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelArrayAdapter extends ArrayWheelAdapter<String> {
    /**
     * Constructor
     *
     * @param context   the current context
     * @param items     the items
     * @param initValue current item
     */
    public WheelArrayAdapter(Context context, String[] items, int initValue) {
        super(context, items);
        currentValue = initValue;
        setTextSize(16);
    }

    /**
     * currentValue is the index to highlight; currentItem is the index of the item currently being
     * built.
     */
    protected int currentValue, currentItem;

    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        // Only the item at the initial index is recoloured, whichever item the wheel is currently
        // on.
        if (this.currentItem == currentValue) {
            view.setTextColor(this.context.getResources().getColor(R.color.wheel_text_selected));
        }
        view.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        currentItem = index;
        return super.getItem(index, cachedView, parent);
    }
}
