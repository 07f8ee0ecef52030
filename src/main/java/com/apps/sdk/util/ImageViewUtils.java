/*
 * Switches an ImageView to grayscale or back: a colour matrix with zero saturation removes all
 * colour, and clearing sets the filter to null.
 */
package com.apps.sdk.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class ImageViewUtils {

    public static void setImageGrayScale(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public static void clearImageFilter(ImageView imageView) {
        imageView.setColorFilter(null);
    }
}
