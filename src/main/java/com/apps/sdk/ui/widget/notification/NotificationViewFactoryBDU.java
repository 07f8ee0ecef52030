/*
 * Factory variant that builds the same notification types as its parent, but inflates them into
 * the BDU base layout through the overridden getLayoutId.
 */
package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;

public class NotificationViewFactoryBDU extends NotificationViewFactory {

	protected static Context context;
	protected static NotificationViewFactoryBDU instance;

	public NotificationViewFactoryBDU(Context context) {
		super(context);
		NotificationViewFactoryBDU.context = context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.notification_base_bdu;
	}
	
}
