package com.apps.sdk.ui.widget.util;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Page transformer that moves a page's content slower than the page itself, for a parallax look.
 */
public class ParallaxPagerTransformer implements ViewPager.PageTransformer {

    private static final float PARALLAX_SPEED = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // For a ViewGroup page its first child is moved, leaving the page's background in place.
        // Otherwise the page itself moves.
        View content = page instanceof ViewGroup && ((ViewGroup) page).getChildCount() > 0
                ? ((ViewGroup) page).getChildAt(0) : page;
        if (position <= -1 || position >= 1) {
            // Pages a full width or more away get their content put back in place.
            content.setTranslationX(0);
        } else {
            // At position 0.5 on a 1000 pixel page the content shifts by -250, so it moves at half
            // the page's speed.
            content.setTranslationX(-position * page.getWidth() * PARALLAX_SPEED);
        }
    }
}
