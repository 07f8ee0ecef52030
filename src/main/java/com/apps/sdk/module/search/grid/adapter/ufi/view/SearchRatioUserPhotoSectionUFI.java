/*
 * A ratio-sized photo section that replaces the default layout with the search-specific one. Its
 * measurement and content description are inherited unchanged.
 */
package com.apps.sdk.module.search.grid.adapter.ufi.view;

import android.content.Context;
import android.util.AttributeSet;

import com.apps.sdk.R;
import com.apps.sdk.module.search.grid.adapter.bdu.widget.RatioUserPhotoSectionBDU;

public class SearchRatioUserPhotoSectionUFI extends RatioUserPhotoSectionBDU {

    public SearchRatioUserPhotoSectionUFI(Context context) {
        super(context);
    }

    public SearchRatioUserPhotoSectionUFI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDefaultLayoutId() {
        return R.layout.section_user_photo_ufi_search;
    }
}
