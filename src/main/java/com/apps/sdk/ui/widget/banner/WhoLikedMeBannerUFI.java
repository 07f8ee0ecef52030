/*
 * A who-liked-me banner variant that overrides only the background and layout hooks, inheriting
 * the click handling and visibility logic.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;

import com.apps.sdk.R;

public class WhoLikedMeBannerUFI extends WhoLikedMeBanner {

	public WhoLikedMeBannerUFI(Context context) {
		super(context);
	}

	@Override
	protected int getBgResource() {
		return R.color.Matches_Banner_Container_UFI;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.section_who_liked_me_banner_ufi;
	}
}
