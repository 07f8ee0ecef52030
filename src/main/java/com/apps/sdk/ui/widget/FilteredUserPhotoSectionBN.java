/*
 * Filtered photo tile with a rounded layout, its own padding and hidden attributes. On tablets it
 * adds an overlay layer whose visibility follows lastCanShowUser after each bind, so the overlay
 * covers only users that may not be shown.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.util.ScreenUtils;

import tn.network.core.models.data.profile.Profile;

public class FilteredUserPhotoSectionBN extends FilteredUserPhotoSection {

    private View overlayLayer;

    public FilteredUserPhotoSectionBN(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilteredUserPhotoSectionBN(Context context) {
        super(context, null);
    }

    protected void init() {
        super.init();
        // The overlay view exists only on tablets, and bindData checks the same condition before
        // touching it.
        if (ScreenUtils.isTablet(application)) {
            inflate(getContext(), R.layout.item_who_liked_me_shadow_layer, this);
            overlayLayer = findViewById(R.id.overlay_layer);
            overlayLayer.setVisibility(View.GONE);
        }
        int padding = (int) getResources().getDimension(R.dimen.LikedMe_Photo_Padding_BN);
        // Replaces the padding that the parent init set.
        setPadding(padding, padding, padding, padding);
        setAttrsVisible(false);
    }

    @Override
    protected int getDefaultLayoutId() {
        return R.layout.user_rounded_photo;
    }

    @Override
    public void bindData(Profile user) {
        super.bindData(user);
        if (ScreenUtils.isTablet(application)) {
            // Reads the flag that super.bindData just set; after a banned-photo bind it still
            // holds the previous value.
            int overlayVisibility = lastCanShowUser ? View.GONE : View.VISIBLE;
            overlayLayer.setVisibility(overlayVisibility);
        }
    }

}
