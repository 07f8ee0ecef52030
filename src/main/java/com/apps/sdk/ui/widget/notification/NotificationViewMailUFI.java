package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

/**
 * UFI in-app notification of a new message, with the message mark over the sender's photo.
 */
public class NotificationViewMailUFI extends AppNotificationViewUFI {

	public NotificationViewMailUFI(Context context) {
		super(context);
	}

	public NotificationViewMailUFI(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected int getTypeIconResId() {
		// The same message mark as NotificationViewShowMailUFI. The two differ only in the main
		// icon.
		return R.drawable.ic_notification_overlay_message;
	}

	@Override
	protected int getIconResId() {
		// The chat stub drawable, where NotificationViewShowMailUFI uses ic_notification_chat.
		return R.drawable.ic_notification_chat_stub;
	}
}
