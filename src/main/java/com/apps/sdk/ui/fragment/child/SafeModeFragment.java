/*
 * Shows the current user's safe mode setting in a dedicated layout while the screen is visible.
 * Gesture drawer listening is switched off at start and back on at stop. The layout is filled from
 * the user profile on every start, so it reflects changes made while the screen was hidden.
 */
package com.apps.sdk.ui.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeGestureDrawerListeningState;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.ui.widget.SafeModeLayout;

import tn.network.core.models.data.SafeModeSettings;
import tn.network.core.models.data.profile.Profile;

public class SafeModeFragment  extends BaseFragment {

	@Override
	public View onCreateView(
		final LayoutInflater inflater,
		final ViewGroup container,
		final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_safe_mode, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sent before the layout is filled; it is paired with the post in onStop that turns
		// listening back on.
		getEventBus().post(new BusEventChangeGestureDrawerListeningState(false));
		initSafeModeLayout();
	}

	@Override
	public void onStop() {
		super.onStop();
		getEventBus().post(new BusEventChangeGestureDrawerListeningState(true));
	}

	/**
	 * Reads the mode from the current user's profile and hands it to the layout.
	 */
	private void initSafeModeLayout() {
		SafeModeLayout mSafeModeLayout = (SafeModeLayout) getView().findViewById(R.id.safe_mode_layout);
		Profile user = getApplication().getUserManager().getCurrentUser();
		// If the layout, the current user or its safe mode settings are missing, the layout is
		// left untouched.
		if (mSafeModeLayout != null && user != null) {
			SafeModeSettings safeModeSettings = user.getSafeModeSettings();
			if (safeModeSettings != null) {
				mSafeModeLayout.setSafeMode(safeModeSettings.getMode());
			}
		}
	}
}
