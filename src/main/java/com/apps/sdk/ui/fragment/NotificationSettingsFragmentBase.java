/*
 * Shows checkboxes for five notification categories. It edits a clone of the notification
 * manager's subscription data and sends the changes when the fragment stops. onCreate takes the
 * clone, and onViewCreated binds the checkboxes and fills them from the Subscription the subclass
 * chooses, or shows the empty view when there is no data. While the fragment is started, a
 * successful server result re-clones the data and every result refreshes the boxes. On stop the
 * box states are written back, and if the data differs from the manager's copy it is saved to
 * preferences and sent over the network.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.rey.material.widget.CheckBox;

import tn.network.core.models.data.notification.NotificationSubscriptionsData;
import tn.phoenix.api.actions.NotificationSubscriptionsAction;

public abstract class NotificationSettingsFragmentBase extends BaseFragment {

    protected CheckBox onSiteActivityButton;
    protected CheckBox siteOffersButton;
    protected CheckBox partnerSitesButton;
    protected CheckBox serviceAlertsButton;
    protected CheckBox matchesButton;
    private View activitySettingsList;
    private View emptyView;

    /**
     * Working copy edited by the checkboxes; null means no data, and refreshUI then shows the
     * empty view.
     */
    protected NotificationSubscriptionsData notificationSubscriptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_settings_list, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The working copy is taken in onCreate, before any view exists, so refreshUI in
        // onViewCreated already has it.
        initSubscriptionSettings();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI(view);
        // refreshUI uses the views that initUI just assigned, so the two must run in this order.
        refreshUI();
    }

    protected void initUI(View rootView) {
        activitySettingsList = rootView.findViewById(R.id.settings_list);
        emptyView = rootView.findViewById(R.id.notifications_empty_view);

        onSiteActivityButton = (CheckBox) activitySettingsList.findViewById(R.id.site_activity_item);
        matchesButton = (CheckBox) activitySettingsList.findViewById(R.id.matches_item);
        siteOffersButton = (CheckBox) activitySettingsList.findViewById(R.id.site_offers_item);
        partnerSitesButton = (CheckBox) activitySettingsList.findViewById(R.id.partner_site_item);
        serviceAlertsButton = (CheckBox) activitySettingsList.findViewById(R.id.service_alert_item);
    }

    public void onServerAction(NotificationSubscriptionsAction result) {
        if (result.isSuccess()) {
            // A success replaces the working copy with a new clone. Any result then refreshes the
            // boxes to the copy's values, so unsaved toggles are reset.
            initSubscriptionSettings();
        }
        refreshUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so server results are only received while the
        // fragment is started.
        getApplication().getNetworkManager().registerServerActions(this);
    }

    private void initSubscriptionSettings() {
        if (getApplication().getNotificationManager().getNotificationSubscriptions() != null) {
            // Keeps the clone, not the manager's object, so saveChanges can compare the edited
            // data against the manager's current data.
            notificationSubscriptions = getApplication().getNotificationManager().getNotificationSubscriptions().clone();
        }
    }

    protected void refreshUI() {
        if (notificationSubscriptions == null) {
            activitySettingsList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            activitySettingsList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // The subclass decides which Subscription inside the data these five checkboxes show.
            NotificationSubscriptionsData.Subscription subscription = getSubscription();
            onSiteActivityButton.setCheckedImmediately(subscription.getSiteActivity().isEnabled());
            matchesButton.setCheckedImmediately(subscription.getMatches().isEnabled());
            siteOffersButton.setCheckedImmediately(subscription.getSiteOffers().isEnabled());
            partnerSitesButton.setCheckedImmediately(subscription.getPartnerSitesOffers().isEnabled());
            serviceAlertsButton.setCheckedImmediately(subscription.getServiceAlerts().isEnabled());
        }
    }

    protected abstract NotificationSubscriptionsData.Subscription getSubscription();

    @Override
    public void onStop() {
        super.onStop();

        // Changes are saved before unregistering, while the checkboxes still exist, because onStop
        // runs before onDestroyView.
        saveChanges();

        getApplication().getNetworkManager().unregisterServerActions(this);
    }

    private void saveChanges() {
        NotificationSubscriptionsData currentSubscription = getApplication().getNotificationManager().getNotificationSubscriptions();
        // With no working copy, nothing is saved or sent.
        if (notificationSubscriptions != null) {
            refreshNotificationData();
            // If the edited copy equals the manager's data, for example when no box was toggled,
            // there is no preference write and no network request.
            if (!notificationSubscriptions.equals(currentSubscription)) {
                getApplication().getPreferenceManager().setNotificationSubscriptionData(notificationSubscriptions);
                getApplication().getNetworkManager().updateNotificationSubscriptions(notificationSubscriptions);
            }
        }
    }

    private void refreshNotificationData() {
        // Writes each checkbox state through the object that getSubscription returns, one category
        // per call.
        getSubscription().setSiteActivity(onSiteActivityButton.isChecked());
        getSubscription().setMatches(matchesButton.isChecked());
        getSubscription().setSiteOffers(siteOffersButton.isChecked());
        getSubscription().setPartnerSitesOffers(partnerSitesButton.isChecked());
        getSubscription().setServiceAlerts(serviceAlertsButton.isChecked());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared after onStop has already used them in saveChanges.
        matchesButton = null;
        onSiteActivityButton = null;
        serviceAlertsButton = null;
        siteOffersButton = null;
        partnerSitesButton = null;
    }
}
