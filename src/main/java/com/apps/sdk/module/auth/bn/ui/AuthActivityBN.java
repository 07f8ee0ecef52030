/*
 * Auth screen variant that fades its content container in each time the auth UI is shown. When the
 * show_reveal_on_main_activity_show flag is true on Lollipop or newer, it also installs a window
 * exit transition built by the application's animation manager around activity_auth_root.
 */
package com.apps.sdk.module.auth.bn.ui;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.ui.activity.AuthActivity;

public class AuthActivityBN extends AuthActivity {

	/**
	 * Fade-in length in milliseconds.
	 */
	private final int ANIMATION_DURATION = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (application.getResources().getBoolean(R.bool.show_reveal_on_main_activity_show)) {
			// Window transitions need Lollipop, so older devices get no custom exit transition.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.setExitTransition(application.getAnimationManager().createAuthActivityExitTransition(this, R.id.activity_auth_root));
			}
		}
	}

	private void startShowShadowAnimation() {
		FrameLayout root = (FrameLayout) findViewById(R.id.content_container);
		ObjectAnimator animator = ObjectAnimator.ofFloat(root, View.ALPHA, 0.0f, 1.0f);
		animator.setDuration(ANIMATION_DURATION);
		animator.setInterpolator(new AccelerateInterpolator(0.9f));
		animator.start();
	}

	@Override
	protected void showAuth() {
		super.showAuth();
		// Runs after the base class has shown the auth UI, so the container goes from fully
		// transparent to opaque over 500 ms with an accelerating curve.
		startShowShadowAnimation();
	}


}
