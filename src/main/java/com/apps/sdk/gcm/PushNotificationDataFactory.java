/*
 * Builds the concrete BasePushMessage for a PushAction. Mail becomes ShowMailPushMessage; view,
 * wink and matches become ShowUserProfilePushMessage; every other action becomes
 * ShowHomePushMessage. Icons and titles come from SDK resources through the stored Context. The
 * result always has its action set to the requested type before it is returned.
 */
package com.apps.sdk.gcm;

import android.content.Context;

import com.apps.sdk.R;
import com.apps.sdk.gcm.BasePushMessage.PushAction;

import tn.network.core.models.data.profile.Gender;

/**
 * Factory class for push notification creating depending on Push data
 */
public class PushNotificationDataFactory {

    /**
     * Resolves the string resources for titles here; it is protected so subclasses can reach it
     * too.
     */
    protected Context context;

    public PushNotificationDataFactory(Context ctx) {
        this.context = ctx;
    }

    /**
     * type must be non-null, because switching on a null enum throws NullPointerException. gender
     * is read only for ACTION_TYPE_MATCHES, where it must be non-null.
     */
    public BasePushMessage getPushData(PushAction type, Gender gender) {
        BasePushMessage result = null;

        switch (type) {
            case ACTION_TYPE_MAIL:
                result = new ShowMailPushMessage(
                        R.drawable.ic_notification_chat,
                        R.drawable.icon,
                        context.getString(R.string.phoenix_push_mail_message));
                break;
            case ACTION_TYPE_VIEW:
                result = new ShowUserProfilePushMessage(PushAction.ACTION_TYPE_VIEW,
                        R.drawable.ic_notification_visitor,
                        R.drawable.icon,
                        context.getString(R.string.phoenix_push_view));
                break;
            case ACTION_TYPE_WINK:
                result = new ShowUserProfilePushMessage(PushAction.ACTION_TYPE_WINK,
                        R.drawable.ic_notification_wink,
                        R.drawable.icon,
                        context.getString(R.string.phoenix_push_wink));
                break;
            case ACTION_TYPE_MATCHES:
                // The comparison is exact and case-sensitive. "female" picks the female matches
                // icon, and any other name, such as "Female", gets the male icon.
                if (gender.getName().equals("female")) {
                    result =
                            new ShowUserProfilePushMessage(PushAction.ACTION_TYPE_MATCHES,
                                    R.drawable.ic_notification_matches_female_stub,
                                    R.drawable.icon,
                                    context.getString(R.string.phoenix_push_match));
                } else {
                    result =
                            new ShowUserProfilePushMessage(PushAction.ACTION_TYPE_MATCHES,
                                    R.drawable.ic_notification_matches_male_stub,
                                    R.drawable.icon,
                                    context.getString(R.string.phoenix_push_match));
                }
                break;
            // Covers pay, play, activity, upload, favorite, like and default. These reuse the mail
            // title and chat icon, but tapping them opens search.
            default:
                result = new ShowHomePushMessage(R.drawable.ic_notification_chat,
                        R.drawable.icon,
                        context.getString(R.string.phoenix_push_mail_message));
                break;

        }
        // Every branch assigns result, so it is non-null here. Setting the action here means the
        // home and mail messages, whose constructors take no action, also carry type.
        result.setAction(type);

        return result;
    }
}
