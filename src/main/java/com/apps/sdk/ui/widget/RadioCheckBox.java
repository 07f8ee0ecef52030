/*
 * A material CheckBox that a toggle can check but not uncheck, so repeated taps leave it checked,
 * as a radio button behaves.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.rey.material.widget.CheckBox;

public class RadioCheckBox extends CheckBox
{
    public RadioCheckBox(Context context)
    {
        super(context);
    }
    
    public RadioCheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public RadioCheckBox(Context context,
            AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void toggle() {
        // Toggle acts only from the unchecked state; a checked box stays checked.
        if (!isChecked()) {
            super.toggle();
        }
    }
}
