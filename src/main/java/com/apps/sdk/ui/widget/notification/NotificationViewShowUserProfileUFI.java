package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

/**
 * UFI push notification of a profile view, with buttons to message the viewer or open the profile.
 */
public class NotificationViewShowUserProfileUFI extends AppNotificationButtonsViewUFI {

	public NotificationViewShowUserProfileUFI(Context context) {
		super(context);
	}

	public NotificationViewShowUserProfileUFI(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected int getTypeIconResId() {
		// The type mark and the icon are the same visitor drawable.
		return R.drawable.ic_notification_visitor;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.ic_notification_visitor;
	}
}
