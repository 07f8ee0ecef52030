/*
 * A base frame layout for payment-layer video banners: each constructor calls init, which inflates
 * the layout from getLayoutId into this view.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.apps.sdk.R;

public class UpToViewVideoBanner extends FrameLayout {

	public UpToViewVideoBanner(Context context) {
		super(context);
		init();
	}

	public UpToViewVideoBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
		inflate(getContext(), getLayoutId(), this);
	}

	/**
	 * Called from the constructor before subclass fields exist, so an override must return a
	 * constant.
	 */
	@LayoutRes
	public int getLayoutId() {
		return R.layout.payment_layer_video_banner;
	}

}
