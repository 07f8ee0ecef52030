/*
 * Gives the base notification settings screen the e-mail entry of its loaded subscriptions; all
 * other behaviour comes from NotificationSettingsFragmentBase.
 */
package com.apps.sdk.ui.fragment.child;

import com.apps.sdk.ui.fragment.NotificationSettingsFragmentBase;

import tn.network.core.models.data.notification.NotificationSubscriptionsData;

/**
 * Settings of the notifications sent by e-mail.
 */
public class EmailNotificationSettingsFragment extends NotificationSettingsFragmentBase {

    @Override
    protected NotificationSubscriptionsData.Subscription getSubscription() {
        return notificationSubscriptions.getSubscriptions().getEmail();
    }

}
