/*
 * Variant of the photo banner that, after the base wiring, swaps in its own banner and upgrade
 * button backgrounds and removes the button's press animation on newer platforms.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.apps.sdk.R;

public class UpToSendPhotoBannerBDU extends UpToSendPhotoBanner {

    public UpToSendPhotoBannerBDU(Context context) {
        super(context);
    }

    public UpToSendPhotoBannerBDU(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Called after super.initUI, so this background replaces the one set by
        // setCustomBackground.
        setBackgroundResource(R.drawable.bg_chat_up_to_send_photo_banner_bdu);
        upgradeButton.setBackgroundResource(R.drawable.bg_uptosend_details_bdu);
        // setStateListAnimator exists only from API 21, so the call is guarded; passing null
        // removes the button's state-driven elevation animation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            upgradeButton.setStateListAnimator(null);
        }
    }
}
