/*
 * UFI notification with message and wink buttons. Both clicks first hide the view, then look the
 * sender up by the bound data's sender id. The message button opens communication with that user
 * and the wink button opens their profile; an unknown sender leaves only the hide. Height uses the
 * taller with-buttons dimension.
 */
package com.apps.sdk.ui.widget.notification;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;

import tn.network.core.models.data.profile.Profile;

public abstract class AppNotificationButtonsViewUFI extends AppNotificationViewUFI {

	public AppNotificationButtonsViewUFI(Context context) {
		super(context);
	}

	public AppNotificationButtonsViewUFI(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected void initNotificationDataElements() {
		super.initNotificationDataElements();

		((TextView) findViewById(R.id.message_button)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View aView) {
				hide();
				// data is the NotificationData stored by bindData, read at click time.
				Profile user = application.getUserManager().findUserById(data.getSenderId());
				if (user != null) {
					application.getFragmentMediator().communicateWithUser(user);
				}
			}
		});
		((TextView) findViewById(R.id.wink_button)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View aView) {
				hide();
				Profile user = application.getUserManager().findUserById(data.getSenderId());
				if (user != null) {
					application.getFragmentMediator().showUserProfile(user);
				}
			}
		});
	}

	@Override
	public int getNotificationHeight() {
		return (int) application.getResources().getDimension(R.dimen.Notification_WithButtons_Size);
	}


}
