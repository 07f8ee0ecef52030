package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

/**
 * Push notification of a new message; a tap opens the conversation.
 */
public class NotificationViewShowMail extends BasePushNotificationView {

	public NotificationViewShowMail(Context context) {
		super(context);
	}

	public NotificationViewShowMail(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected int getIconResId() {
		// The same chat drawable as the icon of NotificationViewShowMailUFI.
		return R.drawable.ic_notification_chat;
	}
}
