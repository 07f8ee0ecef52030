/*
 * Returns the same two favourite drawables as the favourite notification, so in the code shown the
 * two classes differ only in their names.
 */
package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

/**
 * UFI push notification of a like.
 */
public class NotificationViewShowLikeUFI extends AppNotificationViewUFI {

	public NotificationViewShowLikeUFI(Context context) {
		super(context);
	}

	public NotificationViewShowLikeUFI(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected int getTypeIconResId() {
		return R.drawable.ic_notification_favorite;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.ic_notification_favorite_stub;
	}
}
