package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

/**
 * UFI push notification of a new message; a tap opens the conversation.
 */
public class NotificationViewShowMailUFI extends AppNotificationViewUFI {

	public NotificationViewShowMailUFI(Context context) {
		super(context);
	}

	public NotificationViewShowMailUFI(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected int getTypeIconResId() {
		// The message mark is shared with NotificationViewMailUFI.
		return R.drawable.ic_notification_overlay_message;
	}

	@Override
	protected int getIconResId() {
		// The full chat drawable, where NotificationViewMailUFI uses the chat stub.
		return R.drawable.ic_notification_chat;
	}
}
