/*
 * Base for UFI notifications that add a type icon beside the content. The icon view is found
 * during construction in initNotificationDataElements, and bindData sets it from getTypeIconResId
 * when there is a real sender.
 */
package com.apps.sdk.ui.widget.notification;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.apps.sdk.R;
import com.apps.sdk.model.NotificationData;

public abstract class AppNotificationViewUFI extends BaseAppNotificationView {

	private ImageView typeIcon;

	private FrameLayout userPhotoContainer;

	public AppNotificationViewUFI(Context context) {
		super(context);
	}

	public AppNotificationViewUFI(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	protected void initNotificationDataElements() {
		super.initNotificationDataElements();

		typeIcon = (ImageView) findViewById(R.id.icon_type);
	}

	@Override
	public void bindData(NotificationData aData) {
		super.bindData(aData);
		String senderId = aData.getSenderId();
		// Same sender rule as NotificationView.bindData: null or "0" means no sender. The icon is
		// only made visible here, never hidden, so otherwise it keeps its layout visibility.
		if(senderId != null && !senderId.equals("0")) {
			typeIcon.setImageResource(getTypeIconResId());
			typeIcon.setVisibility(View.VISIBLE);
		}
	}

	protected abstract int getTypeIconResId();

	@Override
	public int getNotificationHeight() {
		return (int) application.getResources().getDimension(R.dimen.Notification_Size_UFI);
	}
}
