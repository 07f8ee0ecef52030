package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

/**
 * Push notification of a new match; a tap opens the matches.
 */
public class NotificationViewShowMatches extends BasePushNotificationView {

	public NotificationViewShowMatches(Context context) {
		super(context);
	}

	public NotificationViewShowMatches(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected int getIconResId() {
		// The same drawable as NotificationViewShowMatchesUFI's icon.
		return R.drawable.ic_notification_matches_female_stub;
	}
}
