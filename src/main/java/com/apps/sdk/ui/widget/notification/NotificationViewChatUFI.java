/*
 * UFI chat notification. The type icon shown beside a real sender and the fallback icon both use
 * the same message overlay drawable.
 */
package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

public class NotificationViewChatUFI extends AppNotificationViewUFI {

	public NotificationViewChatUFI(Context context) {
		super(context);
	}

	public NotificationViewChatUFI(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected int getTypeIconResId() {
		return R.drawable.ic_notification_overlay_message;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.ic_notification_overlay_message;
	}
}
