/*
 * Gives AppNotificationViewUFI its two favourite drawables, the type icon and the icon resource;
 * the constructors just pass on the context and the optional layout id.
 */
package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

/**
 * UFI push notification of being added to someone's favourites.
 */
public class NotificationViewShowFavoriteUFI extends AppNotificationViewUFI {

	public NotificationViewShowFavoriteUFI(Context context) {
		super(context);
	}

	public NotificationViewShowFavoriteUFI(Context context, int layoutId) {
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
