package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

/**
 * UFI in-app notification of a wink, with the wink mark over the sender's photo.
 */
public class NotificationViewWinkUFI extends AppNotificationViewUFI {

	public NotificationViewWinkUFI(Context context) {
		super(context);
	}

	public NotificationViewWinkUFI(Context context, int layoutId) {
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
