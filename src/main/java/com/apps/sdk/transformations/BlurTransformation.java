/*
 * Picasso transformation that shrinks an image to a 150 by 150 square and blurs it twice with
 * RenderScript's intrinsic blur at radius 22. Each pass blurs the small bitmap in place, and the
 * result is recopied into a new bitmap that replaces the recycled input.
 */
package com.apps.sdk.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {

    /**
     * Close to the intrinsic blur's upper limit of 25.
     */
    private final float RADIUS = 22.f;
    /**
     * Number of blur passes.
     */
    private final int MULTIPLIER = 2;
    private int bluredImageSize = 150;
    private Context context;
    private RenderScript renderScript;

    public BlurTransformation(Context context) {
        this.context = context.getApplicationContext();
        renderScript = RenderScript.create(context);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The blur runs on U8_4 elements, so a mutable ARGB_8888 copy is made to match that
        // layout.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        // Scaling to a fixed square drops the aspect ratio.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, bluredImageSize, bluredImageSize, false);

        for (int i = 0; i < MULTIPLIER ; i++) {
            Allocation allocationInput = Allocation.createFromBitmap(renderScript, resizedBitmap);
            Allocation allocationOutput = Allocation.createTyped(renderScript, allocationInput.getType());
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            scriptIntrinsicBlur.setRadius(RADIUS);
            scriptIntrinsicBlur.setInput(allocationInput);
            scriptIntrinsicBlur.forEach(allocationOutput);
            allocationOutput.copyTo(resizedBitmap);

            // On the first pass this recycles Picasso's input, and on the second pass it recycles
            // the copy made on the first.
            source.recycle();
            // keep a mutable ARGB_8888 copy of the blurred result
            source = resizedBitmap.copy(Bitmap.Config.ARGB_8888, true);

        }
        resizedBitmap.recycle();

        return source;
    }

    @Override
    public String key() {
        // Float concatenation gives the key "blur222.0".
        return "blur" + "2" + RADIUS;
    }
}
