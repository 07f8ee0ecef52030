/*
 * Starts every item with halfSpacing on its left and right. The top and bottom and the edge rules
 * of ItemSpacingDecorator stay as they are.
 */
package com.apps.sdk.ui.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;

public class ProfilePhotoGalleryItemSpacingDecorator extends ItemSpacingDecorator {

    @Override protected void initSpacings(Rect outRect) {
        outRect.left = halfSpacing;
        outRect.right = halfSpacing;
    }

    public ProfilePhotoGalleryItemSpacingDecorator(Context context, @DimenRes int spacingResId) {
        super(context, spacingResId);
    }
}
