/*
 * Main screen variant that uses the activity_main_bn layout. When the
 * show_reveal_on_main_activity_show flag is true on Lollipop or newer, it sets a window enter
 * transition from the application's animation manager around activity_main_root.
 */
package com.apps.sdk.module.auth.bn.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.apps.sdk.R;
import com.apps.sdk.ui.activity.MainActivity;

public class MainActivityBN extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (application.getResources().getBoolean(R.bool.show_reveal_on_main_activity_show)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.setEnterTransition(application.getAnimationManager().createMainActivityEnterTransition(this, R.id.activity_main_root));
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_bn;
	}

}
