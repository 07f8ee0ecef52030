package com.apps.sdk.ui.widget.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian-like blur of a bitmap, made with RenderScript's intrinsic blur; where RenderScript is
 * not available it blurs with a box blur in plain Java.
 */
public class Blur {

    /**
     * Largest radius the intrinsic blur takes.
     */
    private static final int MAX_RS_RADIUS = 25;

    private Blur() {
    }

    /**
     * @return a new blurred copy of the bitmap; the source is left as it is. A null or empty
     * bitmap, or a radius below 1, gives the source back.
     */
    public static Bitmap blurRS(Context context, Bitmap source, int radius) {
        // A null bitmap, one with no width or height, or a radius below 1 skips all work and
        // returns the same instance, not a copy.
        if (source == null || radius < 1 || source.getWidth() == 0 || source.getHeight() == 0) {
            return source;
        }
        // The intrinsic blur below uses U8_4 elements, so the copy must be ARGB_8888. It must also
        // be mutable, since the result is written back into it.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        try {
            RenderScript renderScript = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
            Allocation output = Allocation.createTyped(renderScript, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            // The intrinsic only takes radii up to 25, so a radius of 40 blurs as 25 here. The box
            // blur fallback still uses the full 40.
            script.setRadius(Math.min(radius, MAX_RS_RADIUS));
            script.setInput(input);
            script.forEach(output);
            output.copyTo(bitmap);
            renderScript.destroy();
            return bitmap;
        } catch (Throwable e) {
            // Any failure of RenderScript ends in the Java blur on the same copy, so callers still
            // get a blurred bitmap.
            return boxBlur(bitmap, radius);
        }
    }

    /**
     * Three passes of a box blur in each direction, which comes close to a Gaussian blur.
     */
    static Bitmap boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs rows into buffer and then columns back into pixels, so pixels holds the
        // result after the loop.
        for (int pass = 0; pass < 3; pass++) {
            blurLine(pixels, buffer, w, h, radius, true);
            blurLine(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blurLine(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // running sum over the window [i - radius, i + radius], clamped at the edges
            for (int k = -radius; k <= radius; k++) {
                // Indices outside the line repeat the edge pixel. With radius 2 the first window
                // reads pixels 0, 0, 0, 1, 2.
                int p = in[index(line, clamp(k, length), w, horizontal)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            int size = radius * 2 + 1;
            for (int i = 0; i < length; i++) {
                // Each channel average is at most 255, so the shifted channels never overlap.
                out[index(line, i, w, horizontal)] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                // After writing pixel i, the window [i - radius, i + radius] drops its first pixel
                // and takes in i + radius + 1, which makes it the window of pixel i + 1.
                int pOut = in[index(line, clamp(i - radius, length), w, horizontal)];
                int pIn = in[index(line, clamp(i + radius + 1, length), w, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Horizontally a line is a row. Vertically it is a column, stepped by w.
        return horizontal ? line * w + i : i * w + line;
    }
}
