/*
 * A GenderSelector that passes each of its three constructors to the parent and supplies the
 * search-gender section layout as its default layout id.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.apps.sdk.R;

/**
 * Gender selector of the search criteria: which gender to look for.
 */
public class SearchCriteriasGenderSelector extends GenderSelector {

    public SearchCriteriasGenderSelector(Context context) {
        super(context);
    }

    public SearchCriteriasGenderSelector(Context context, @LayoutRes int layoutId) {
        super(context, layoutId);
    }

    public SearchCriteriasGenderSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDefaultLayoutId() {
        return R.layout.section_search_gender_selector;
    }
}
