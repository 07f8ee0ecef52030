/*
 * Builds and binds a notification view for a NotificationData by its type. It passes the layout
 * from getLayoutId, so subclasses can swap layouts without repeating the switch.
 */
package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;
import com.apps.sdk.model.NotificationData;

public class NotificationViewFactory {

	protected static Context context;
	protected static NotificationViewFactory instance;

	public NotificationViewFactory(Context context) {
		// context is static, so each new factory replaces the one that every instance of this
		// class uses.
		NotificationViewFactory.context = context;
	}

	protected int getLayoutId() {
		return R.layout.notification_base;
	}

	public NotificationView createNotificationView(NotificationData data) {
        NotificationView result;
        
		// Both ASK_FOR_PHOTO types share one view. Any type not listed gives null, which callers
		// must check.
		switch (data.type) {
			case SHOW_MATCHES:
                result = new NotificationViewShowMatches(context, getLayoutId());
				break;
			case SHOW_MAIL:
                result = new NotificationViewShowMail(context, getLayoutId());
				break;
			case SHOW_USER:
                result = new NotificationViewShowUserProfile(context, getLayoutId());
				break;
			case SHOW_WINK:
                result = new NotificationViewShowWink(context, getLayoutId());
				break;
			
			case CHAT:
				result = new NotificationViewChat(context, getLayoutId());
				break;
			case MAIL:
                result = new NotificationViewMail(context, getLayoutId());
				break;
			case VISITOR:
                result = new NotificationViewVisitor(context, getLayoutId());
				break;
			case WINK:
                result = new NotificationViewWink(context, getLayoutId());
				break;
			case ASK_FOR_PHOTO:
			case ASK_FOR_PHOTO_UPLOADED:
				result = new NotificationViewAskForPhoto(context, getLayoutId());
				break;
			default:
				result = null;
				break;
		}
		
        if (result != null) {
			// The returned view is already bound to data.
			result.bindData(data);
		}
        
		return result;
	}
}
