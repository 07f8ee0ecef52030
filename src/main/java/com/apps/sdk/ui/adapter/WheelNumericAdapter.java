/*
 * Shows numbers from minValue to maxValue on a wheel at text size 16 in sans-serif and gives the
 * item whose index equals initValue the selected text colour. getItem records the index being
 * built, and the highlight check relies on the base getItem calling configureTextView for that
 * same index.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.sdk.R;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class WheelNumericAdapter extends NumericWheelAdapter {

    // @param minValue the wheel min value
    // @param maxValue the wheel max value

    //  @param initValue the wheel initial value
    public WheelNumericAdapter(Context context, int minValue, int maxValue, int initValue) {
        super(context, minValue, maxValue);
        currentValue = initValue;
        setTextSize(16);
    }

    /**
     * currentValue holds initValue; currentItem is the index of the item currently being built,
     * and the two are compared directly.
     */
    protected int currentValue, currentItem;

    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        // Only the item whose index equals initValue is recoloured, whichever item the wheel is
        // currently on.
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
