/*
 * Auth container that shows its child screens below a logo background and animates each switch
 * between them. Showing a fragment waits until the background view's first layout. That layout
 * handler then posts the pending show after a configured delay, unless the preferences report a
 * first run. Each show registers a one-shot layout listener on the fragment container. Once the
 * new child is laid out, that listener shrinks the logo, resizes the background to fill the space
 * above the child's content, toggles the back button and cross-fades the section title. The
 * listeners share state through backgroundInitialized, pendingShowFragment and logoIsShrunk.
 */
package com.apps.sdk.module.auth.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventAuthScreenChanged;
import com.apps.sdk.listener.SimpleAnimationListener;
import com.apps.sdk.module.auth.fragment.child.LoginFragmentHH;
import com.apps.sdk.module.auth.fragment.child.RegistrationFragmentHH;
import com.apps.sdk.module.auth.fragment.child.RestorePasswordFragmentHH;
import com.apps.sdk.module.auth.fragment.child.StartFragmentHH;
import com.apps.sdk.ui.animation.ResizeAnimation;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.ui.fragment.BaseRegistrationFragment;
import com.apps.sdk.ui.fragment.BaseRestorePasswordFragment;
import com.apps.sdk.ui.fragment.child.BaseLoginFragment;
import com.apps.sdk.ui.fragment.child.StartFragment;
import com.apps.sdk.util.Utils;
import com.apps.sdk.util.WidgetUtil;

public class AuthFragmentHH extends AuthFragment {

	private View backButtonView;
	/**
	 * Holds the show request made before the background was laid out; each new early request
	 * overwrites it, so only the latest is kept.
	 */
	private Runnable pendingShowFragment;
	/**
	 * Set on the background view's first global layout; until then showFragment only records the
	 * request.
	 */
	private boolean backgroundInitialized;
	private View backgroundView;
	private View logoView;
	/**
	 * Makes the layout handler shrink the logo only once; onResume calls shrinkLogo directly
	 * without checking it.
	 */
	private boolean logoIsShrunk;
	private TextView sectionTitle;

	/**
	 * One-shot, since it removes itself on its first call; on a first run the pending show is not
	 * posted and remains stored in the field.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener runFirstStartScreenShow = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			backgroundInitialized = true;
			WidgetUtil.removeGlobalLayoutListener(backgroundView, this);

			if (pendingShowFragment != null && !getApplication().getPreferenceManager().isFirstRun()) {
				// Delay in milliseconds, read from the auth_show_first_screen_delay integer
				// resource.
				int delay = getApplication().getResources().getInteger(R.integer.auth_show_first_screen_delay);
				getView().postDelayed(pendingShowFragment, delay);
				pendingShowFragment = null;
			}
		}
	};

	/**
	 * Added by updateGlobalLayoutListener for each show and removed on its first call, so it runs
	 * once per switch, after the container has laid out the new child.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener onNewFragmentLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			View fragmentContainer = getView().findViewById(R.id.fragment_container);
			WidgetUtil.removeGlobalLayoutListener(fragmentContainer, this);

			if (!logoIsShrunk) {
				shrinkLogo();
			}

			// resizeBackground reads the current child's view, so it is skipped when there is no
			// current fragment.
			if (getCurrentFragment() != null) {
				resizeBackground(true);
			}

			changeBackButtonVisibility();
			updateFragmentTitle();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered here because onViewCreated, which runs earlier, has already found
		// backgroundView.
		backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(runFirstStartScreenShow);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_auth_hh;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		sectionTitle = (TextView) getView().findViewById(R.id.section_title);
		backgroundView = getView().findViewById(R.id.auth_logo_container);
		logoView = getView().findViewById(R.id.auth_logo);
		backButtonView = getView().findViewById(R.id.btn_auth_back);
		backButtonView.setOnClickListener(onBackPressed);
		logoView = getView().findViewById(R.id.auth_logo);
	}

	@Override
	protected FragmentTransaction getAnimatedTransaction(FragmentTransaction transaction, Fragment oldFragment, Fragment newFragment) {
		// Uses show and hide instead of add or remove, so the old fragment stays in the manager
		// and the custom animations play on visibility changes. Either side may be null, for
		// example when there is no previous screen.
		transaction.setCustomAnimations(R.anim.auth_show_fragment, R.anim.auth_hide_fragment);
		if (newFragment != null) {
			transaction.show(newFragment);
		}
		if (oldFragment != null) {
			transaction.hide(oldFragment);
		}
		return transaction;
	}

	@Override
	protected Fragment createStartFragment() {
		return new StartFragmentHH();
	}

	@Override
	protected BaseRegistrationFragment createRegistrationFragment() {
		return new RegistrationFragmentHH();
	}

	@Override
	protected BaseLoginFragment createLoginFragment() {
		return new LoginFragmentHH();
	}

	@Override
	protected BaseRestorePasswordFragment getRestorePasswordFragment() {
		return new RestorePasswordFragmentHH();
	}

	@Override
	protected void showFragment(final Fragment fragment, final String tag) {
		// The deferred runnable re-enters this override; by the time it is posted
		// backgroundInitialized is already true, so it reaches the base implementation.
		final Runnable showFragment = new Runnable() {
			@Override
			public void run() {
				updateGlobalLayoutListener(fragment);
				showFragment(fragment, tag);
			}
		};
		// Before the first layout the background has no height to resize from, so the request is
		// parked for runFirstStartScreenShow to post.
		if (backgroundInitialized) {
			// The listener is added before the transaction, so it sees the layout pass that the
			// transaction triggers.
			updateGlobalLayoutListener(fragment);
			super.showFragment(fragment, tag);
		} else {
			pendingShowFragment = showFragment;
		}
	}

	private void updateGlobalLayoutListener(Fragment fragment) {
		// animate the switch once the container has laid out the new fragment
		if (canShowNewFragment(fragment)) {
			View fragmentContainer = getView().findViewById(R.id.fragment_container);
			fragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(onNewFragmentLayout);
		}
	}

	private void updateFragmentTitle() {
		Animation fadeOut = new AlphaAnimation(1, 0);  // Change alpha from fully visible to invisible
		fadeOut.setInterpolator(new DecelerateInterpolator());
		final Animation fadeIn = new AlphaAnimation(0, 1);  // Change alpha from invisible to fully visible
		fadeIn.setInterpolator(new DecelerateInterpolator());

		// Both halves use the same duration, so a full title swap takes twice the
		// auth_change_title_animation_duration value.
		int animationDuration = getApplication().getResources().getInteger(R.integer.auth_change_title_animation_duration);
		fadeOut.setDuration(animationDuration);
		fadeIn.setDuration(animationDuration);
		sectionTitle.setAnimation(fadeOut);
		fadeOut.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				// The text changes only when the fade-out ends, while the title is invisible, and
				// it is read from whichever fragment is current at that moment.
				TextView newFragmentTitle = (TextView) getCurrentFragment().getView().findViewById(R.id.auth_fragment_title);
				sectionTitle.setText(newFragmentTitle.getText());
				sectionTitle.setAnimation(fadeIn);
			}
		});
	}

	private void resizeBackground(boolean animate) {
		int duration = getApplication().getResources().getInteger(R.integer.auth_change_fragment_bg_animation_duration);
		// A false flag gives zero duration, so the background jumps straight to its target size,
		// as onResume needs.
		duration = animate ? duration : 0;
		int fromWidth = getView().getWidth();
		int fromHeight = backgroundView.getHeight();

		View contentContainer = getCurrentFragment().getView().findViewById(R.id.auth_content_container);
		int toWidth = getView().getWidth();
		int contentHeight = getContainerViewHeight(contentContainer);
		// The background takes whatever height the child's content leaves; for example, a 1920 px
		// tall fragment with 700 px of content gives a 1220 px background.
		int toHeight = getView().getHeight() - contentHeight;
		ResizeAnimation animation = new ResizeAnimation(backgroundView, fromWidth, fromHeight, toWidth, toHeight);
		animation.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				// The screen-changed event is posted only after the resize, and not for the start
				// screen.
				if (!currentFragmentIsStart()) {
					getEventBus().post(new BusEventAuthScreenChanged());
				}
			}
		});
		animation.setDuration(duration);
		backgroundView.startAnimation(animation);
	}

	/**
	 * Measures at exactly the screen width with unbounded height, so the result is the content's
	 * natural height rather than its current laid-out size.
	 */
	protected int getContainerViewHeight(View contentContainer) {
		contentContainer.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return contentContainer.getMeasuredHeight();
	}

	/**
	 * Hides the keyboard and then goes through the activity's own back handling, the same path as
	 * the system back key.
	 */
	private View.OnClickListener onBackPressed = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getFragmentMediator().hideKeyboard();

			Activity activity = getActivity();
			activity.onBackPressed();
		}
	};

	private void changeBackButtonVisibility() {
		// The back button belongs on every screen except the start screen; an animation runs only
		// when the visibility must change, so repeated calls do nothing.
		boolean showBackButton = !currentFragmentIsStart();
		boolean isShownBackButton = (backButtonView.getVisibility() == View.VISIBLE);
		if (showBackButton && !isShownBackButton) {
			showBackButton();
		} else if (!showBackButton && isShownBackButton) {
			hideBackButton();
		}
	}

	private boolean currentFragmentIsStart() {
		return getCurrentFragment() instanceof StartFragment;
	}

	private void showBackButton() {
		Context context = getView().getContext();
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.auth_show_back_button);
		animation.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				super.onAnimationStart(animation);
				// Made visible as the animation starts, so the show animation can be seen.
				backButtonView.setVisibility(View.VISIBLE);
			}
		});
		backButtonView.setAnimation(animation);
	}

	private void hideBackButton() {
		Context context = getView().getContext();
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.auth_hide_back_button);
		animation.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				super.onAnimationEnd(animation);
				backButtonView.setVisibility(View.INVISIBLE);
			}
		});
		backButtonView.setAnimation(animation);
	}

	@Override
	protected void showFirstScreen() {
		// DO NOTHING
		// wait until relayout finished
	}

	private void shrinkLogo() {
		logoIsShrunk = true;
		logoView.setAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.auth_shrink_logo));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only when a child is already present; after the next layout, if the session is not
		// alive, the background snaps to size and the logo shrinks.
		if (getCurrentFragment() != null) {
			backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					WidgetUtil.removeGlobalLayoutListener(backgroundView, this);
					if (!getApplication().getNetworkManager().isSessionAlive()) {
						resizeBackground(false);
						shrinkLogo();
					}
				}
			});
		}
	}

	@Override
	public void showAutologinAnimation() {
		// Stretches the background to the full screen height and hides the section title before
		// the base autologin animation runs.
		backgroundView = getView().findViewById(R.id.auth_logo_container);
		ViewGroup.LayoutParams params = backgroundView.getLayoutParams();
		params.height = Utils.getScreenHeight(getContext());
		backgroundView.setLayoutParams(params);
		sectionTitle.setVisibility(View.INVISIBLE);
		super.showAutologinAnimation();
	}

	@Override
	protected void chooseStartFragment() {
		// With login data present, the start screen is skipped and login opens directly.
		if (haveLoginData()) {
			showLogin();
		} else {
			super.chooseStartFragment();
		}
	}

}
