package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

/**
 * Push notification of a wink; a tap opens the sender's profile.
 */
public class NotificationViewShowWink extends BasePushNotificationView {

	public NotificationViewShowWink(Context context) {
		super(context);
	}

	public NotificationViewShowWink(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected int getIconResId() {
		return R.drawable.ic_notification_wink;
	}
}
