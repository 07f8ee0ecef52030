/*
 * Fills in-app notification content. A known sender fills the photo and name, then the
 * notification title and body fill the text views and getIconResId supplies the fallback icon.
 */
package com.apps.sdk.ui.widget.notification;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.apps.sdk.model.NotificationData;

import tn.network.core.models.data.profile.Profile;

public abstract class BaseAppNotificationView extends NotificationView {

	public BaseAppNotificationView(Context context) {
		super(context);
	}

	public BaseAppNotificationView(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected void fillUserRelatedData(Profile user) {
		photo.bindData(user);
		photo.setVisibility(View.VISIBLE);
		icon.setVisibility(View.GONE);
		screenname.setText(user.getLogin());
	}

	@Override
	protected void fillNotificationRelatedData(NotificationData data) {
		// NotificationView.bindData runs this after fillUserRelatedData. A non-empty title
		// therefore replaces the login, and an empty title hides screenname even when a login was
		// set.
		if (TextUtils.isEmpty(data.getTitle())) {
			screenname.setVisibility(View.GONE);
		} else {
			screenname.setText(data.getTitle());
		}

		if (TextUtils.isEmpty(data.getBody())) {
			text.setVisibility(View.GONE);
		} else {
			text.setText(data.getBody());
		}

		icon.setImageResource(getIconResId());
	}

	protected abstract int getIconResId();
}
