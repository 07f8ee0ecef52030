/*
 * A video banner variant that changes only the inflated layout, and it has only a Context
 * constructor, so XML inflation cannot create it.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;

import com.apps.sdk.R;

public class UpToViewVideoBannerLON extends UpToViewVideoBanner {

    public UpToViewVideoBannerLON(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.payment_layer_video_banner_lon;
    }
}
