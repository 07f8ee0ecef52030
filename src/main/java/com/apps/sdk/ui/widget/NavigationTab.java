/*
 * Shows a tab with an icon and a dot indicator inflated from getLayoutId; the dot is visible only
 * for a positive count. A touch-down on the tab is forwarded as a click to its parent view.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.apps.sdk.R;

public class NavigationTab extends RelativeLayout {
    protected AppCompatImageView icon;
    private View indicator;

    public NavigationTab(Context context) {
        super(context);

        // Returning false lets the tab still handle the rest of the gesture after the parent's
        // click has run.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View parent = (View) v.getParent();
                    parent.performClick();
                }

                return false;
            }
        });
        // init runs from this constructor, so a subclass override executes before the subclass's
        // own field initialisers.
        init();
    }

    protected void init() {
        inflate(getContext(), getLayoutId(), this);
        icon = (AppCompatImageView) findViewById(R.id.tab_icon);
        indicator = findViewById(R.id.tab_indicator);
        // The indicator starts hidden.
        setIndicatorCount(0);
    }

    public void setIcon(int iconId) {
        icon.setImageResource(iconId);
    }

    public void setIndicatorCount(int count) {
        indicator.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @LayoutRes
    public int getLayoutId() {
        return R.layout.tab_navigation;
    }
}
