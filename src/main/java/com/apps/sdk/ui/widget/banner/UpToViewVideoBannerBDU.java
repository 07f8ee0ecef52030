/*
 * A video banner variant that changes only the inflated layout to payment_layer_video_banner_bdu,
 * keeping the base init and both constructors.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.apps.sdk.R;

public class UpToViewVideoBannerBDU extends UpToViewVideoBanner {
	public UpToViewVideoBannerBDU(Context context) {
		super(context);
	}

	public UpToViewVideoBannerBDU(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@LayoutRes
	@Override
	public int getLayoutId() {
		return R.layout.payment_layer_video_banner_bdu;
	}

}
