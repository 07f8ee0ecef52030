package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

/**
 * UFI push notification of a new match; a tap opens the matches.
 */
public class NotificationViewShowMatchesUFI extends AppNotificationViewUFI {

	public NotificationViewShowMatchesUFI(Context context) {
		super(context);
	}

	public NotificationViewShowMatchesUFI(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected int getTypeIconResId() {
		// Matches reuse the favourite drawable as their type mark.
		return R.drawable.ic_notification_favorite;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.ic_notification_matches_female_stub;
	}
}
