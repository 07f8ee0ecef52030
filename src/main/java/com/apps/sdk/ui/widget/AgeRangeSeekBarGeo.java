/*
 * Age range seek bar fixed to 18–70, using the same Geo thumb for both ends, an 8dp bar with 2dp
 * corner radius, and Geo colours for the inactive and highlighted parts. None of the overrides
 * read the passed TypedArray, so XML attributes do not change these values.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.apps.sdk.R;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

public class AgeRangeSeekBarGeo extends CrystalRangeSeekbar {

    public AgeRangeSeekBarGeo(Context context) {
        super(context);
        setMinValue(18);
        setMaxValue(70);
    }

    @Override
    protected Drawable getLeftDrawable(TypedArray typedArray) {
        return ContextCompat.getDrawable(getContext(), R.drawable.ic_seekbar_thumb_normal_geo);
    }

    @Override
    protected Drawable getRightDrawable(TypedArray typedArray) {
        return ContextCompat.getDrawable(getContext(), R.drawable.ic_seekbar_thumb_normal_geo);
    }

    @Override
    protected float getBarHeight() {
        return getResources().getDimensionPixelSize(R.dimen.Padding_8dp);
    }

    @Override
    protected int getBarColor(TypedArray typedArray) {
        return getResources().getColor(R.color.Search_Seekbar_NotActive_Geo);
    }

    @Override
    protected int getBarHighlightColor(TypedArray typedArray) {
        return getResources().getColor(R.color.Search_Seekbar_Active_Geo);
    }

    @Override
    protected float getCornerRadius(TypedArray typedArray) {
        return getResources().getDimensionPixelSize(R.dimen.Padding_2dp);
    }

    /**
     * Rasterises a drawable into an ARGB_8888 bitmap at its intrinsic size and returns null for a
     * null drawable. A drawable without an intrinsic size reports -1, and createBitmap rejects a
     * non-positive size.
     */
    @Override
    protected Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    protected int getDataType(TypedArray typedArray) {
        // Returns the constant 2 for every instance instead of reading it from the attributes.
        return 2;
    }
}
