/*
 * Filtered photo tile that blurs hidden users' photos in place of the parent's transformation, and
 * uses its own layout with a tinted progress view.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.apps.sdk.R;
import com.apps.sdk.transformations.BlurTransformation;
import com.squareup.picasso.Transformation;

public class FilteredUserPhotoSectionUFI extends FilteredUserPhotoSection {
    public FilteredUserPhotoSectionUFI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilteredUserPhotoSectionUFI(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        // Colors the progress view's background with the profile progress color from resources.
        getProgressView().setBackgroundColor(getResources().getColor(R.color.User_Profile_Progress_Image_Color));
    }

    @NonNull
    @Override
    protected Transformation getTransformation() {
        return new BlurTransformation(getContext());
    }

    @Override
    protected int getDefaultLayoutId() {
        return R.layout.filtered_progress_image_switcher_ufi;
    }

}
