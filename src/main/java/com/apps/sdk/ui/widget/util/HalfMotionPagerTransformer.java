package com.apps.sdk.ui.widget.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer where the page leaving to the left moves at half speed under the incoming one
 * and fades out.
 */
public class HalfMotionPagerTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Pages at or past one page width away are reset, so a page that was faded shows normally
        // again.
        if (position <= -1 || position >= 1) {
            page.setTranslationX(0);
            page.setAlpha(1);
        } else if (position < 0) {
            // holding back half of the scroll makes the page move at half speed
            page.setTranslationX(-position * page.getWidth() / 2);
            // Alpha falls from 1 at position 0 to 0 at position -1.
            page.setAlpha(1 + position);
        } else {
            page.setTranslationX(0);
            page.setAlpha(1);
        }
    }
}
