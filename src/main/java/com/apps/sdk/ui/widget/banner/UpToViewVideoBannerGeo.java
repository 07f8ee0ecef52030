/*
 * A video banner variant that uses the geo layout and whose init also relabels the upgrade button
 * with capitalized start text.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.util.Utils;

public class UpToViewVideoBannerGeo extends UpToViewVideoBanner {
	public UpToViewVideoBannerGeo(Context context) {
		super(context);
	}

	public UpToViewVideoBannerGeo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@LayoutRes
	@Override
	public int getLayoutId() {
		return R.layout.payment_layer_video_banner_geo;
	}

	/**
	 * This must run after super.init, because upgrade_button exists only once the layout is
	 * inflated. Any layout returned by an override of getLayoutId must contain a TextView with
	 * that id.
	 */
	@Override
	protected void init() {
		super.init();
		TextView upgradeBtn = (TextView) findViewById(R.id.upgrade_button);
		upgradeBtn.setText(Utils.capitalize(getResources().getString(R.string.banner_homepage_tap_to_start)));
	}
}
