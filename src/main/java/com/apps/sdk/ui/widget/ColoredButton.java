/*
 * Adds no behaviour to AppCompatButton; its three constructors only pass their arguments on, so it
 * can be built in code or inflated with or without a default style attribute.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Profile action button; its colours come from the layout's style.
 */
public class ColoredButton extends AppCompatButton {

    public ColoredButton(Context context) {
        super(context);
    }

    public ColoredButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColoredButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
