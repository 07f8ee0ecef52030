/*
 * Circular variant of the square photo section: it draws the avatar as a circle with a themed
 * border. While loading, it uses a circular copy of the small empty image as the placeholder. Its
 * background switches between transparent in the loading state and the configured background in
 * the normal state.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.apps.sdk.R;
import com.apps.sdk.util.CircularTransformation;
import com.squareup.picasso.RequestCreator;

public class UserRoundedPhoto extends SquareUserPhotoSection {

    public UserRoundedPhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserRoundedPhoto(Context context) {
        // Passes null attributes, so every XML-driven setting takes its default.
        super(context, null);
    }

    @Override
    protected void init() {
        super.init();

        // Set after super.init, so these override whatever the base init applied.
        setCircular(true);
        setBorderColor(getResources().getColor(R.color.RoundPhotoBorderColor));
        setBorderWidth(getResources().getDimension(R.dimen.UserProfile_RoundPhotoBorderWidth));
    }

    @Override
    protected RequestCreator prepareRequestCreator() {
        RequestCreator creator = super.prepareRequestCreator();

        // circular placeholder
        Bitmap smallEmptyImage = getBitmapFromDrawable(getContext(), getEmptyImageSmallResId());
        // Only when the drawable converts to a bitmap; otherwise the base placeholder stays.
        if (smallEmptyImage != null) {
            creator = creator.placeholder(new BitmapDrawable(getResources(), CircularTransformation
                    .getCircularImage(smallEmptyImage, 0, 0)));
        }

        // Preparing a request also switches to the normal state, which reapplies the background
        // resource before loading.
        setCurrentStateNormal();

        return creator;
    }

    @Override
    protected int getDefaultLayoutId() {
        return R.layout.user_rounded_photo;
    }

    @Override
    public void setCurrentStateLoading() {
        super.setCurrentStateLoading();
        setBackgroundColor(getResources().getColor(android.R.color.transparent));

    }

    @Override
    public void setCurrentStateNormal() {
        super.setCurrentStateNormal();
        setBackgroundResource(imageBackgroundId);
    }

    @Override
    protected int getDefaultBackgroundId() {
        return -1;
    }
}
