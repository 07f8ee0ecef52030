/*
 * Row variant with its own layout. After the base init finds the views, it gives the photo
 * section's progress view a loading background, so super.init must run first.
 */
package com.apps.sdk.ui.widget.matches;

import android.content.Context;

import com.apps.sdk.R;

public class MatchesListItemUFI extends MatchesListItem {
	
	public MatchesListItemUFI(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		super.init();
		userPhotoSection.getProgressView().setBackgroundResource(R.drawable.bg_loading_image);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.list_item_matches_ufi;
	}
}
