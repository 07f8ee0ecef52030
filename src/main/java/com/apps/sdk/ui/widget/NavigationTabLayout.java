/*
 * A TabLayout that passes its two standard constructors straight to the parent and adds no
 * behaviour of its own.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * Tab bar of the main screen's sections.
 */
public class NavigationTabLayout extends TabLayout {

    public NavigationTabLayout(Context context) {
        super(context);
    }

    public NavigationTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
