/*
 * A subclass of the Geo video banner whose getLayoutId returns the same geo layout, so it inherits
 * the capitalized upgrade_button text that the Geo init sets.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.apps.sdk.R;

public class UpToViewPagerVideoBannerGeo extends UpToViewVideoBannerGeo {
	public UpToViewPagerVideoBannerGeo(Context context) {
		super(context);
	}

	public UpToViewPagerVideoBannerGeo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@LayoutRes
	@Override
	public int getLayoutId() {
		return R.layout.payment_layer_video_banner_geo;
	}
}
