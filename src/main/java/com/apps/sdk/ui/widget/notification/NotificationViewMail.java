/*
 * In-app mail notification that differs from the base only by its icon, the same chat stub
 * drawable that the chat notification uses.
 */
package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

public class NotificationViewMail extends BaseAppNotificationView {

	public NotificationViewMail(Context context) {
		super(context);
	}

	public NotificationViewMail(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected int getIconResId() {
		return R.drawable.ic_notification_chat_stub;
	}

}
