package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class TextViewWithCapitalizeFirstLetter extends TextView implements ViewTreeObserver.OnPreDrawListener {

    public TextViewWithCapitalizeFirstLetter(Context context) {
        super(context);
    }

    public TextViewWithCapitalizeFirstLetter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithCapitalizeFirstLetter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Lower-cases the whole text and then upper-cases only its first character, for example "hELLO
     * wORLD" becomes "Hello world". A null text clears the view, as it does a plain TextView.
     */
    @Override
    public void setText(CharSequence sourceStr, BufferType type) {
        String str = sourceStr == null ? "" : sourceStr.toString().toLowerCase();
        if (str.length() > 0)
            str = String.valueOf(str.charAt(0)).toUpperCase() + str.subSequence(1, str.length());
        super.setText(str, type);
    }
}
