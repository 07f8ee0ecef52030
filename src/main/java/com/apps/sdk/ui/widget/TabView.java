/*
 * Tab item view that inflates either a default layout or a caller-given one into itself and
 * exposes setters for its title and counter text views.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.R;

public class TabView extends FrameLayout {
    private TextView titleView;
    private TextView counterView;
    private int customLayoutId;

    public TabView(Context context) {
        super(context);
        init();
    }

    public TabView(Context context, int layoutId) {
        super(context);
        this.customLayoutId = layoutId;
        init();
    }

    private void init() {
        // A layoutId of 0, or the one-argument constructor, picks the default layout; any custom
        // layout must contain tab_title and tab_counter views for the lookups below.
        LayoutInflater.from(getContext()).inflate(customLayoutId == 0 ? R.layout.tab_view_layout : customLayoutId, this, true);
        titleView = (TextView) findViewById(R.id.tab_title);
        counterView = (TextView) findViewById(R.id.tab_counter);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setCounter(int counter) {
        counterView.setText(String.valueOf(counter));
        // Text is set even when hidden; a count of 0 or less hides the badge, while 3 shows it
        // reading 3.
        counterView.setVisibility(counter > 0 ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        getTitleView().setText(title);
    }

    public void setTextAppearance(int textAppearanceId) {
        getTitleView().setTextAppearance(getContext(), textAppearanceId);
    }

    public void setCounterBackgroundResource(int id) {
        counterView.setBackgroundResource(id);
    }

    public void setTextColor(ColorStateList color) {
        getTitleView().setTextColor(color);
    }
}
