/*
 * Swaps the dot for a text counter that shows the count, capped at 99, and hides at zero or below.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;

public class NavigationTabBDU extends NavigationTab {

    /**
     * Separate from the parent's private indicator and assigned by the overriding init during the
     * super constructor; having no initialiser, it keeps that assignment.
     */
    private TextView indicator;

    private final int maxMailCount = 99;

    public NavigationTabBDU(Context context) {
        super(context);
    }

    /**
     * Unlike the parent, does not call setIndicatorCount(0), so the counter keeps the layout's
     * initial visibility and text.
     */
    protected void init() {
        inflate(getContext(), getLayoutId(), this);
        icon = (AppCompatImageView) findViewById(R.id.tab_icon);
        indicator = ((TextView) findViewById(R.id.tab_indicator_counter));
    }

    /**
     * Example: 150 shows "99"; 0 hides the view, though its text is still set to "0".
     */
    public void setIndicatorCount(int count) {
        indicator.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        indicator.setText(count > maxMailCount ? String.valueOf(maxMailCount) : String.valueOf(count));
    }

    @LayoutRes
    public int getLayoutId() {
        return R.layout.tab_navigation_bdu;
    }
}
