/*
 * A gender switch whose layout sizes its buttons to their content. After each measure pass it
 * widens the left, right, movable and placeholder buttons to the widest measured width, so both
 * halves and the sliding knob stay equal. setGender moves the switch to the position for the given
 * gender and leaves it unchanged for null.
 */
package com.apps.sdk.module.auth.ufi.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.GenderSwitch;

import tn.network.core.models.data.profile.Gender;

public class GenderSwitchWrapContent extends GenderSwitch {

    public GenderSwitchWrapContent(Context context) {
        super(context);
        init();
    }

    public GenderSwitchWrapContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads XML attributes, and it does so before init() runs.
        readAttrs(attrs);
        init();
    }

    @Override
    public void setGender(@Nullable Gender gender) {
        if (gender == null) {
            return;
        }
        // Female maps to the left position and male to the right; any other value leaves the
        // switch as it is.
        switch (gender) {
            case FEMALE:
                toggle(POSITION_LEFT);
                break;
            case MALE:
                toggle(POSITION_RIGHT);
                break;
            default:
                return;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sliding_toggle_switch_wrap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure runs first so each button already has a measured width to compare.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthLeft = btnLeft.getMeasuredWidth();
        final int widthRight = btnRight.getMeasuredWidth();
        final int widthMovable = btnMovable.getMeasuredWidth();
        // The shared width is the largest of the three; e.g. left 120, right 90, movable 100 gives
        // 120 for all four buttons.
        final int width = Math.max(Math.max(widthLeft, widthRight), widthMovable);
        btnLeft.setWidth(width);
        btnRight.setWidth(width);
        btnMovable.setWidth(width);
        // The placeholder is not measured, only given the shared width.
        btnPlaceHolder.setWidth(width);
    }
}
