package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

/**
 * In-app notification of a wink.
 */
public class NotificationViewWink extends BaseAppNotificationView {

	public NotificationViewWink(Context context) {
		super(context);
	}

	public NotificationViewWink(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected int getIconResId() {
		return R.drawable.ic_notification_wink;
	}
}
