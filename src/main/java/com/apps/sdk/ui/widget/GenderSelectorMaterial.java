/*
 * Gender selector that differs from its parent only by inflating the material-styled layout when
 * no layout id is given.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.apps.sdk.R;

public class GenderSelectorMaterial extends GenderSelector {
    public GenderSelectorMaterial(Context context) {
        super(context);
    }

    public GenderSelectorMaterial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDefaultLayoutId() {
        return R.layout.section_gender_selector_material;
    }
}
