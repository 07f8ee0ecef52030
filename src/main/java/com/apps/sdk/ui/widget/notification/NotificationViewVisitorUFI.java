package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

/**
 * UFI in-app notification of a profile visitor, with the visitor mark over the photo.
 */
public class NotificationViewVisitorUFI extends AppNotificationViewUFI {

	public NotificationViewVisitorUFI(Context context) {
		super(context);
	}

	public NotificationViewVisitorUFI(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected int getTypeIconResId() {
		return R.drawable.ic_notification_visitor;
	}

	@Override
	protected int getIconResId() {
		return R.drawable.ic_notification_visitor_stub;
	}
}
