package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.apps.sdk.transformations.BlurTransformation;
import com.squareup.picasso.Transformation;

/**
 * User photo that is blurred while its payment zone asks for a payment (the user has not paid for
 * it).
 */
public class PaymentBlurredPhotoSection extends FilteredUserPhotoSection {

    public PaymentBlurredPhotoSection(Context context) {
        super(context);
    }

    public PaymentBlurredPhotoSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    protected Transformation getTransformation() {
        // Returns a new blur transformation on each call; this is all this class changes in the
        // filtered photo section.
        return new BlurTransformation(getContext());
    }
}
