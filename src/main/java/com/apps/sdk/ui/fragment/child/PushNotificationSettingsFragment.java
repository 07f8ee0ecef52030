/*
 * Push-notification settings screen: it reuses the shared notification settings behaviour and
 * supplies the push entry of the loaded subscriptions.
 */
package com.apps.sdk.ui.fragment.child;

import com.apps.sdk.ui.fragment.NotificationSettingsFragmentBase;

import tn.network.core.models.data.notification.NotificationSubscriptionsData;

public class PushNotificationSettingsFragment extends NotificationSettingsFragmentBase {

    @Override
    protected NotificationSubscriptionsData.Subscription getSubscription() {
        return notificationSubscriptions.getSubscriptions().getPush();
    }

}
