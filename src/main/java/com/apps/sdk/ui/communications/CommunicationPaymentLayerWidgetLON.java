/*
 * Slides the payment layer up from its bottom edge after a delay. show schedules the reveal 400 ms
 * later, and hide sets isHide, so a hide in that gap cancels it. For example, show at 0 ms and
 * hide at 200 ms leaves the layer gone when the posted task runs at 400 ms.
 */
package com.apps.sdk.ui.communications;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Class provide implementation of LON-specific payment layer.
 */
public class CommunicationPaymentLayerWidgetLON extends CommunicationPaymentLayerWidget {

    private static final int ANIMATION_DURATION = 300;
    private static final int DELAY_BEFORE_SHOW_BANNER = 400;

    /**
     * Set by hide and cleared by show; the delayed task in show reads it.
     */
    private boolean isHide;

    public CommunicationPaymentLayerWidgetLON(Context context) {
        super(context);
    }

    @Override
    public void show() {
        isHide = false;
        postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isHide) {
                                slideFromBottom();
                                setVisibility(VISIBLE);
                            }
                        }
                    },
                DELAY_BEFORE_SHOW_BANNER);
    }

    public void slideFromBottom() {
        // Moves from one full own height below (y delta 1) to the resting position (y delta 0)
        // over 300 ms, and keeps the final position when done.
        TranslateAnimation translateFromBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0.0f);

        translateFromBottom.setDuration(ANIMATION_DURATION);
        translateFromBottom.setFillAfter(true);
        translateFromBottom.setFillEnabled(true);

        startAnimation(translateFromBottom);
    }

    @Override
    public void hide() {
        super.hide();
        isHide = true;
    }
}
