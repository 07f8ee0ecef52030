/*
 * Same auth flow as AuthManager, except that showDefaultErrorDialog reacts only to an empty
 * message: it tracks the join-button error and shows the generic retry text, while a non-empty
 * server message shows no dialog.
 */
package com.apps.sdk.manager;

import android.text.TextUtils;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.model.Tracking;

public class AuthManagerBN extends AuthManager {

	public AuthManagerBN(DatingApplication application) {
		super(application);
	}

	@Override
	protected void showDefaultErrorDialog(String text) {
		if (TextUtils.isEmpty(text)) {
			application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.REGISTRATION_CLICK_JOINBTN_ERROR);
			text = application.getString(R.string.error_occurred_try_again);
			application.getDialogHelper().showDefaultError(text);
		}
	}
}
