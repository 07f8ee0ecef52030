/*
 * Picasso transformation that crops a bitmap to a centred square and paints it as a circle,
 * optionally ringed by a solid border. transform hands off to the static getCircularImage, which
 * can also be called directly.
 */
package com.apps.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircularTransformation implements Transformation {

    private float borderWidth;
    private int borderColor;

    public CircularTransformation(float borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        return getCircularImage(source, borderWidth, borderColor);
    }

    @Override
    public String key() {
        // The key includes border width and colour, so different borders get their own cache entry.
        return "circular(borderWidth=" + borderWidth + ", borderColor=" + borderColor + ")";
    }

    public static Bitmap getCircularImage(Bitmap bitmap, float borderWidth, int borderColor) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());

        // Centre crop: for a 200x100 source, size is 100 and the square starts at x 50, y 0.
        Bitmap squaredBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        // When createBitmap hands back the source itself, it is not recycled here; the
        // squaredBitmap.recycle() below covers it.
        if (squaredBitmap != bitmap) {
            bitmap.recycle();
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // ARGB_8888 keeps the corners outside the circle transparent.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float centerX = size / 2f;
        float centerY = size / 2f;
        if (borderWidth > 0) {
            Paint borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            // The border is a full circle underneath. The image circle drawn next has a radius
            // smaller by borderWidth, which leaves a ring of that width.
            canvas.drawCircle(centerX, centerY, centerX, borderPaint);
        }
        canvas.drawCircle(centerX, centerY, centerX - borderWidth, paint);

        squaredBitmap.recycle();

        return output;
    }
}
