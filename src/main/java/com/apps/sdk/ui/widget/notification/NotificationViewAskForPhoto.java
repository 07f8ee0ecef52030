/*
 * Notification for photo requests; it uses the base in-app content and supplies only its own icon
 * drawable through getIconResId.
 */
package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

public class NotificationViewAskForPhoto extends BaseAppNotificationView {

	public NotificationViewAskForPhoto(Context context) {
		super(context);
	}

	public NotificationViewAskForPhoto(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected int getIconResId() {
		return R.drawable.ic_notification_ask_photo_stub;
	}

}
