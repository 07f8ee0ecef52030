/*
 * In-app chat notification that only supplies its chat icon drawable to the shared
 * BaseAppNotificationView content.
 */
package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

public class NotificationViewChat extends BaseAppNotificationView {

	public NotificationViewChat(Context context) {
		super(context);
	}

	public NotificationViewChat(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected int getIconResId() {
		return R.drawable.ic_notification_chat_stub;
	}

}
