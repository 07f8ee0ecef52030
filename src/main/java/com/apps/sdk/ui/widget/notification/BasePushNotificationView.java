/*
 * Fills push-style notification content. A known sender shows the photo and hides the icon but
 * does not touch screenname, which comes only from the title. The body is shown unless it is null
 * or blank.
 */
package com.apps.sdk.ui.widget.notification;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.apps.sdk.model.NotificationData;

import tn.network.core.models.data.profile.Profile;

public abstract class BasePushNotificationView extends NotificationView {

	public BasePushNotificationView(Context context) {
		super(context);
	}

	public BasePushNotificationView(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected void fillUserRelatedData(Profile user) {
		photo.bindData(user);
		photo.setVisibility(View.VISIBLE);
		icon.setVisibility(View.GONE);
	}

	@Override
	protected void fillNotificationRelatedData(NotificationData data) {
		if (TextUtils.isEmpty(data.getTitle())) {
			screenname.setVisibility(View.GONE);
		} else {
			screenname.setText(data.getTitle());
		}

		// The body is trimmed, so whitespace-only text counts as empty. A null body counts as
		// empty too.
		if (data.getBody() == null || TextUtils.isEmpty(data.getBody().trim())) {
			text.setVisibility(View.GONE);
		} else {
			text.setText(data.getBody());
		}

		// The icon image is assigned even when a sender hid the icon; setting the image does not
		// change its visibility.
		icon.setImageResource(getIconResId());
	}

	protected abstract int getIconResId();
}
