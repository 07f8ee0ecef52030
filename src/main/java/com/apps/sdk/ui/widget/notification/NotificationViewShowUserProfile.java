package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

/**
 * Push notification of a profile view; a tap opens the viewer's profile.
 */
public class NotificationViewShowUserProfile extends BasePushNotificationView {

	public NotificationViewShowUserProfile(Context context) {
		super(context);
	}

	public NotificationViewShowUserProfile(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected int getIconResId() {
		// The visitor drawable, shared with the UFI variant.
		return R.drawable.ic_notification_visitor;
	}
}
