package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

/**
 * In-app notification of a profile visitor.
 */
public class NotificationViewVisitor extends BaseAppNotificationView {

	public NotificationViewVisitor(Context context) {
		super(context);
	}

	public NotificationViewVisitor(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected int getIconResId() {
		return R.drawable.ic_notification_visitor_stub;
	}
}
