package com.apps.sdk.ui.widget.util;

import android.graphics.Bitmap;

/**
 * Hides a picture under a marble pattern: the picture is shrunk, blurred and its pixels are
 * swirled along marble veins, so colours and shapes show but no face can be made out.
 */
public class Marble {

    private static final int BLUR_RADIUS = 4;
    private static final double VEIN_SCALE = 0.08;
    private static final double TURBULENCE = 6.0;

    private Marble() {
    }

    /**
     * @param source   picture to hide; it is recycled, as Picasso transformations require when they
     *                 give back another bitmap
     * @param sampling factor the picture is shrunk by before the pattern is made (1 or more)
     * @return the marbled picture, at the source's size
     */
    public static Bitmap marble(Bitmap source, int sampling) {
        int width = source.getWidth();
        int height = source.getHeight();
        // A sampling below 1 counts as 1. Each side keeps at least 1 pixel so the scaled bitmap
        // has a valid size.
        int factor = Math.max(1, sampling);
        int smallWidth = Math.max(1, width / factor);
        int smallHeight = Math.max(1, height / factor);

        Bitmap small = Bitmap.createScaledBitmap(source, smallWidth, smallHeight, true);
        // The blur writes into its bitmap, and createScaledBitmap can return the source itself, so
        // a mutable ARGB_8888 copy is blurred instead.
        Bitmap blurred = Blur.boxBlur(small.copy(Bitmap.Config.ARGB_8888, true), BLUR_RADIUS);
        // When no scaling happened, small is the source, which is only recycled at the end.
        if (small != source) {
            small.recycle();
        }

        int[] in = new int[smallWidth * smallHeight];
        int[] out = new int[smallWidth * smallHeight];
        blurred.getPixels(in, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        // The largest shift is a sixth of the longer side: a small bitmap 120 pixels wide shifts
        // pixels by up to 20.
        double amplitude = Math.max(smallWidth, smallHeight) / TURBULENCE;
        for (int y = 0; y < smallHeight; y++) {
            for (int x = 0; x < smallWidth; x++) {
                // the veins: a sine wave bent by a second one, shifting each pixel along the vein
                double vein = Math.sin((x + y) * VEIN_SCALE + Math.sin(y * VEIN_SCALE * 2) * 3);
                // Shifted coordinates past an edge take the edge pixel.
                int sx = clamp((int) (x + vein * amplitude), smallWidth);
                int sy = clamp((int) (y + Math.cos(x * VEIN_SCALE * 1.5 + vein) * amplitude), smallHeight);
                int p = in[sy * smallWidth + sx];
                // lighten the pixel along the vein lines
                int light = (int) ((vein + 1) * 24);
                int r = Math.min(255, ((p >> 16) & 0xff) + light);
                int g = Math.min(255, ((p >> 8) & 0xff) + light);
                int b = Math.min(255, (p & 0xff) + light);
                // The marbled pixels are always fully opaque.
                out[y * smallWidth + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        blurred.setPixels(out, 0, smallWidth, 0, 0, smallWidth, smallHeight);

        Bitmap result = Bitmap.createScaledBitmap(blurred, width, height, true);
        // createScaledBitmap can return blurred itself when the sizes match, so it is only
        // recycled when a new bitmap was made.
        if (blurred != result) {
            blurred.recycle();
        }
        if (source != result) {
            source.recycle();
        }
        return result;
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
