/*
 * A Picasso transformation that redraws a bitmap into a new ARGB_8888 bitmap of the same size,
 * clipped to a rounded rectangle. When borderWidth is positive, a solid border ring is drawn
 * first. The source is recycled and the new bitmap returned. key reflects all three settings so
 * cached results are not mixed up.
 */
package com.apps.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedTransformation implements Transformation {

    private float borderWidth;
    private int borderColor;
    private int cornerRadius;

    public RoundedTransformation(float borderWidth, int borderColor, int cornerRadius) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        return getRoundedImage(source, borderWidth, borderColor, cornerRadius);
    }

    /**
     * Fills the full-size rounded rectangle with borderColor, then draws the image inset by
     * borderWidth on each side, so the border shows as a ring. The shader is not scaled, so the
     * inset hides the outer pixels rather than shrinking the picture. For example, 100x100 with
     * width 4 shows image pixels 4 to 96. Both rectangles use the same radius.
     */
    public static Bitmap getRoundedImage(Bitmap sourceBitmap, float borderWidth, int borderColor, int cornerRadius) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        BitmapShader shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        Bitmap outputBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);

        if (borderWidth > 0) {
            Paint canvasPaint = new Paint();
            canvasPaint.setAntiAlias(true);
            canvasPaint.setColor(borderColor);
            canvas.drawRoundRect(new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), cornerRadius, cornerRadius, canvasPaint);
        }
        canvas.drawRoundRect(new RectF(borderWidth, borderWidth, sourceBitmap.getWidth() - borderWidth, sourceBitmap.getHeight() - borderWidth), cornerRadius, cornerRadius, paint);

        // createBitmap with a size and config always returns a new bitmap, so the source is
        // recycled here and the caller must not use it afterwards.
        if (sourceBitmap != outputBitmap) {
            sourceBitmap.recycle();
        }
        return outputBitmap;
    }

    @Override
    public String key() {
        // The key includes border and radius, so Picasso's cache can tell
        // differently configured instances apart.
        return "rounded(borderWidth=" + borderWidth + ", borderColor=" + borderColor + ", cornerRadius=" + cornerRadius + ")";
    }
}
