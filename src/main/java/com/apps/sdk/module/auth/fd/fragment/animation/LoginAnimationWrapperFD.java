/*
 * Blinks the login logo while a login is in progress, then hands control to the caller's listener.
 * animateBeforeLogin repeats a cycle of fade-up then fade-down between alpha 0.3 and 1.0, 800 ms
 * each, for as long as no listener is stored. animateAfterLogin only stores the listener. At the
 * end of the next cycle the logo fades up once more, and 100 ms after that the listener's
 * onAnimationEnd is called.
 */
package com.apps.sdk.module.auth.fd.fragment.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.listener.SimpleAnimatorListener;
import com.apps.sdk.ui.animation.BaseLoginAnimationWrapper;

public class LoginAnimationWrapperFD extends BaseLoginAnimationWrapper {

	private final int BLINK_ANIMATION_DURATION = 800;
	private final int DELAY_BEFORE_START = 100;
	private final float ALPHA_LOW = 0.3f;
	private final float ALPHA_HIGH = 1.0f;
	/**
	 * Found in setRootView, so that must run before animateBeforeLogin.
	 */
	private View loginAnimationLogo;
	private Animator.AnimatorListener loginAnimationListener;

	@Override
	public void setRootView(View view) {
		super.setRootView(view);
		loginAnimationLogo = view.findViewById(R.id.login_animation_logo);
	}

	@Override
	public void animateBeforeLogin() {
		beforeLoginAnimationSet = new AnimatorSet();

		ValueAnimator fadein = createAlphaUpAnimator();

		ValueAnimator fadeAnimator = ObjectAnimator.ofFloat(loginAnimationLogo, View.ALPHA, ALPHA_HIGH, ALPHA_LOW);
		fadeAnimator.setDuration(BLINK_ANIMATION_DURATION);

		beforeLoginAnimationSet.playSequentially(fadein, fadeAnimator);
		beforeLoginAnimationSet.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Checked only when a whole cycle ends, so a listener set just after a cycle
				// starts waits about 1600 ms (two 800 ms animators) before the final fade-up.
				if (loginAnimationListener == null) {
					beforeLoginAnimationSet.start();
				} else {
					ValueAnimator animator = createAlphaUpAnimator();
					// The extra fade-up leaves the logo fully opaque before the caller's listener
					// runs.
					animator.addListener(afterLoginAnimationListener);
					animator.start();
				}
			}
		});
		beforeLoginAnimationSet.start();
	}

	private ValueAnimator createAlphaUpAnimator() {
		ValueAnimator animator = ObjectAnimator.ofFloat(loginAnimationLogo, View.ALPHA, ALPHA_LOW, ALPHA_HIGH);
		animator.setDuration(BLINK_ANIMATION_DURATION);
		return animator;
	}

	private void postShowSearch() {
		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (loginAnimationListener != null) {
					// The listener receives null as its animator, so it must not use that
					// argument.
					loginAnimationListener.onAnimationEnd(null);
				}
			}
		}, DELAY_BEFORE_START);
	}

	Animator.AnimatorListener afterLoginAnimationListener = new SimpleAnimatorListener() {
		@Override
		public void onAnimationEnd(Animator animation) {
			postShowSearch();
		}
	};

	@Override
	public void animateAfterLogin(Animator.AnimatorListener listener) {
		loginAnimationListener = listener;
	}
}
