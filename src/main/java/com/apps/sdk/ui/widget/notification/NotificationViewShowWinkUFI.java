package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

/**
 * UFI push notification of a wink, with buttons to message the sender or open the profile.
 */
public class NotificationViewShowWinkUFI extends AppNotificationButtonsViewUFI {

	public NotificationViewShowWinkUFI(Context context) {
		super(context);
	}

	public NotificationViewShowWinkUFI(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected int getTypeIconResId() {
		return R.drawable.ic_notification_wink;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.ic_notification_wink;
	}
}
