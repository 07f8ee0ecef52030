/*
 * An ImageView that, once given a positive width/height ratio, makes its height exactly the
 * measured width divided by that ratio. Otherwise it measures normally.
 */
package com.apps.sdk.ui.widget.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StickerView extends ImageView {

    private float ratio = 0f;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a width size of 300 and a ratio of 1.5, the height spec becomes EXACTLY 200. The
        // width spec is passed on unchanged.
        super.onMeasure(
                widthMeasureSpec,
                ratio > 0 ?
                        MeasureSpec.makeMeasureSpec(
                                (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio), MeasureSpec.EXACTLY) :
                        heightMeasureSpec);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
