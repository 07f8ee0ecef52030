/*
 * UFI factory that overrides the whole type switch with UFI view classes. It also covers
 * SHOW_FAVORITE and SHOW_LIKE, for which the base factory returns null. Unlisted types return
 * null, and any non-null view is bound before it is returned.
 */
package com.apps.sdk.ui.widget.notification;

import android.content.Context;

import com.apps.sdk.R;
import com.apps.sdk.model.NotificationData;

public class NotificationViewFactoryUFI extends NotificationViewFactory {

	protected static Context context;
	protected static NotificationViewFactoryUFI instance;

	public NotificationViewFactoryUFI(Context context) {
		super(context);
		// Sets this class's own static context, which hides the parent's field; the overridden
		// switch reads this one.
		NotificationViewFactoryUFI.context = context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.notification_base_ufi;
	}

	@Override
	public NotificationView createNotificationView(NotificationData data) {
        NotificationView result;
        switch (data.type) {
			case CHAT:
				result = new NotificationViewChatUFI(context, getLayoutId());
				break;
			case MAIL:
                result = new NotificationViewMailUFI(context, getLayoutId());
				break;
			case VISITOR:
                result = new NotificationViewVisitorUFI(context, getLayoutId());
				break;
			case WINK:
                result = new NotificationViewWinkUFI(context, getLayoutId());
				break;
			case ASK_FOR_PHOTO:
			case ASK_FOR_PHOTO_UPLOADED:
				// Photo requests use the non-UFI view class with the UFI layout.
				result = new NotificationViewAskForPhoto(context, getLayoutId());
				break;
			case SHOW_MATCHES:
                result = new NotificationViewShowMatchesUFI(context, getLayoutId());
				break;
			case SHOW_MAIL:
                result = new NotificationViewShowMailUFI(context, getLayoutId());
				break;
			case SHOW_USER:
                // SHOW_USER and SHOW_WINK use the fixed notification_with_buttons_ufi layout
                // instead of getLayoutId.
                result = new NotificationViewShowUserProfileUFI(context, R.layout.notification_with_buttons_ufi);
				break;
			case SHOW_WINK:
                result = new NotificationViewShowWinkUFI(context, R.layout.notification_with_buttons_ufi);
				break;
			case SHOW_FAVORITE:
				result = new NotificationViewShowFavoriteUFI(context, getLayoutId());
				break;
			case SHOW_LIKE:
				result = new NotificationViewShowLikeUFI(context, getLayoutId());
				break;
			default:
				result = null;
				break;
		}
        if (result != null) {
			result.bindData(data);
		}
        
		return result;
	}
	
}
