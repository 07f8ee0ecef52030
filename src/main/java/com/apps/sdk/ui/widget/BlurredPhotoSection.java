/*
 * Square user photo section that installs a blur transformation before binding when the blur flag
 * is set.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.apps.sdk.transformations.BlurTransformation;

import tn.network.core.models.data.profile.Profile;

public class BlurredPhotoSection extends SquareUserPhotoSection {

    private boolean isNeedToBlur;

    public BlurredPhotoSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindData(Profile user) {
        // The flag must be set before bindData to take effect, and clearing it later does not
        // remove a transformation already installed.
        if (isNeedToBlur) {
            setTransformation(new BlurTransformation(getContext()));
        }
        super.bindData(user);
    }

    public void setNeedToBlur(boolean isNeedToBlur) {
        this.isNeedToBlur = isNeedToBlur;
    }
}
