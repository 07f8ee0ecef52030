/*
 * A video banner variant with its own layout whose init sets capitalized start text on a separate
 * text view.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.util.Utils;

public class UpToViewVideoBannerUFI extends UpToViewVideoBanner {
	public UpToViewVideoBannerUFI(Context context) {
		super(context);
	}

	public UpToViewVideoBannerUFI(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@LayoutRes
	@Override
	public int getLayoutId() {
		return R.layout.payment_layer_video_banner_ufi;
	}

	/**
	 * Targets upgrade_button_text, not upgrade_button as the Geo variant does. It runs after
	 * super.init, so that view is already inflated.
	 */
	@Override
	protected void init() {
		super.init();
		TextView upgradeBtnText = (TextView) findViewById(R.id.upgrade_button_text);
		upgradeBtnText.setText(Utils.capitalize(getResources().getString(R.string.banner_homepage_tap_to_start)));
	}
}
