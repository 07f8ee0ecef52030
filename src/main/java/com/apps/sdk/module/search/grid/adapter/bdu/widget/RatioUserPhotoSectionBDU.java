/*
 * A photo section that can size its height from its width, and that labels its image with the
 * user's gender name. When setHeightRatio has stored a positive ratio, onMeasure forces the height
 * to exactly width times ratio. Otherwise the width spec is reused as the height spec, so the cell
 * comes out square.
 */
package com.apps.sdk.module.search.grid.adapter.bdu.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.apps.sdk.ui.widget.UserPhotoSection;

import tn.network.core.models.data.profile.Profile;

public class RatioUserPhotoSectionBDU extends UserPhotoSection {

    /**
     * Height divided by width, where zero or below means no ratio is applied. It stays 0 until
     * setHeightRatio is called, which should happen before the first layout pass.
     */
    private float heightRatio;

    public RatioUserPhotoSectionBDU(Context context) {
        super(context, null);
    }

    public RatioUserPhotoSectionBDU(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getSize ignores the width's mode, and the cast truncates. For example, a width of 400
        // with a ratio of 1.45 gives an exact height of 580, while a width of 333 with a ratio of
        // 0.68 gives 226 (226.44 truncated).
        super.onMeasure(widthMeasureSpec, heightRatio > 0 ?
                MeasureSpec.makeMeasureSpec(
                        (int) (MeasureSpec.getSize(widthMeasureSpec) * heightRatio),
                        MeasureSpec.EXACTLY)
                : widthMeasureSpec);
    }

    public void setHeightRatio(float ratio) {
        heightRatio = ratio;
    }

    @Override
    public void bindData(Profile user) {
        super.bindData(user);
        // A null user is passed to the base class but leaves the content description unchanged,
        // and a non-null user is expected to return a non-null gender.
        if (user != null) {
            getImageView().setContentDescription(user.getGender().getName());
        }
    }
}
