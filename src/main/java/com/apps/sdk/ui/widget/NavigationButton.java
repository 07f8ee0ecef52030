/*
 * Draws a navigation button from an inflated layout holding an icon, a label and a count badge.
 * XML attributes give the icon, label, layout, text colour and whether the count and label show;
 * initUI looks up the inflated views and checkViewsVisibility shows or hides them. setCount hides
 * the badge below 1 and caps the shown number at 99. In edit mode the manager and view lookups are
 * skipped.
 */
package com.apps.sdk.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.manager.ResourceManager;

public class NavigationButton extends RelativeLayout {
    private static final String TAG = NavigationButton.class.getSimpleName();

    /**
     * Counts above this are stored and shown as 99.
     */
    private static final int MAX_DISPLAY_COUNT = 99;
    private static final int MIN_DISPLAY_COUNT = 1;

    protected int iconId;
    protected String label;

    protected int count;
    /**
     * Read from the countVisible attribute; when false, setCount stores the value but never
     * touches the badge.
     */
    protected boolean isCountVisible = true;
    private boolean isLabelVisible = true;

    protected ImageView iconView;
    protected TextView titleView;
    protected TextView countView;

    protected ResourceManager resourceManager;

    private int layoutId;
    private int textColor;

    public NavigationButton(Context context) {
        super(context);
        // This constructor has no XML inflation pass, so initUI is called here; the XML
        // constructors rely on onFinishInflate instead.
        initLayout(context);
        initManagers();
        initUI();
    }

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initLayout, since getLayoutId uses layoutId.
        readAttrs(attrs);
        initLayout(context);
        initManagers();
    }

    @SuppressLint("NewApi")
    public NavigationButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttrs(attrs);
        initLayout(context);
        initManagers();
    }

    private void readAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationButton);
        try {
            // -1 when no image is set; the iconId > 0 checks then leave the icon unset and hidden.
            iconId = a.getResourceId(R.styleable.NavigationButton_image, -1);
            label = a.getString(R.styleable.NavigationButton_label);
            isCountVisible = a.getBoolean(R.styleable.NavigationButton_countVisible, true);
            layoutId = a.getResourceId(R.styleable.NavigationButton_layoutId, 0);
            // Kept as a colour resource id and resolved in initUI; 0 keeps the layout's own
            // colour.
            textColor = a.getResourceId(R.styleable.NavigationButton_textColor, 0);
            isLabelVisible = a.getBoolean(R.styleable.NavigationButton_labelVisible, true);
        } finally {
            // The TypedArray is recycled even if a read throws.
            a.recycle();
        }
    }

    private void initLayout(Context context) {
        inflate(context, getLayoutId(), this);
    }

    protected int getLayoutId() {
        // Falls back to the default navigation button layout when no layoutId attribute is given.
        return layoutId != 0 ? layoutId : R.layout.button_navigation;
    }

    protected void initManagers() {
        // The layout editor has no DatingApplication, so the resource manager stays null there.
        if (!isInEditMode()) {
            resourceManager = ((DatingApplication) getContext().getApplicationContext()).getResourceManager();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initUI();
    }

    protected void initUI() {
        if (!isInEditMode()) {
            iconView = (ImageView) findViewById(R.id.navigation_button_image);
            titleView = (TextView) findViewById(R.id.navigation_button_label);
            countView = (TextView) findViewById(R.id.navigation_button_count);

            if (iconId > 0) {
                iconView.setImageResource(iconId);
            }
            setLabel(label);
            checkViewsVisibility();

            if (textColor != 0) {
                int color = getResources().getColor(textColor);
                titleView.setTextColor(color);
            }
        }
    }

    protected void setLabel(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }


    /**
     * The icon shows only for a positive icon id; the badge shows for any non-zero count when
     * counts are visible; the label is hidden when isLabelVisible is false but never shown again
     * here.
     */
    protected void checkViewsVisibility() {
        if (iconView != null) {
            iconView.setVisibility(iconId > 0 ? View.VISIBLE : View.GONE);
        }

        if (countView != null) {
            if (count != 0 && isCountVisible) {
                countView.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.GONE);
            }
        }

        if (titleView != null) {
            if (!isLabelVisible) {
                hideLabel();
            }
        }
    }

    public int getCount() {
        return count;
    }

    /**
     * Stores the value first, then returns early if counts are hidden. Otherwise the badge is
     * hidden for values under 1 and the stored count is capped: setCount(150) keeps 99 and shows
     * "99", setCount(0) hides the badge. countView must already have been found by initUI.
     */
    public void setCount(int count) {
        this.count = count;

        if (!isCountVisible) {
            return;
        }

        if (this.count < MIN_DISPLAY_COUNT) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);
        }

        if (this.count > MAX_DISPLAY_COUNT) {
            this.count = MAX_DISPLAY_COUNT;
        }

        countView.setText(String.valueOf(this.count));
    }

    public void setTitle(int titleId){
        if(titleView != null){
            titleView.setText(titleId);
        }
    }

    /**
     * Needs titleView; checkViewsVisibility calls this only after a null check.
     */
    public void hideLabel(){
        titleView.setVisibility(View.GONE);
    }

    public TextView getCountView() {
        return countView;
    }
}
