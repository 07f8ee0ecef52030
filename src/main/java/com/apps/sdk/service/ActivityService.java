/*
 * Runs as a short-lived background service that fetches incoming activity (winks, profile views
 * and, when a resource flag allows it, ask-for requests) and hands the received items to the
 * matching managers. A start must carry the FLAG_STARTED_FROM_APPLICATION extra. Depending on
 * whether the application has UI and a live login, the service runs the actions at once, logs in
 * first, or checks the app version first. Each action's response arrives on an onServerAction
 * overload, bumps a shared counter, and the service stops itself once every action in the list has
 * answered. Login completion is awaited through a one-shot event-bus subscription to
 * BusEventCurrentUserInfoReceived.
 */
package com.apps.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventCurrentUserInfoReceived;
import com.apps.sdk.manager.AskForManager;
import com.apps.sdk.manager.BasicNotificationManager;
import com.apps.sdk.manager.NetworkManager;
import com.apps.sdk.manager.NotificationManager;
import com.apps.sdk.manager.VisitorsManager;
import com.apps.sdk.manager.WinkManager;
import com.apps.sdk.model.AskForActivity;
import com.apps.sdk.model.BaseNotification;
import com.apps.sdk.model.Visitor;
import com.apps.sdk.model.Wink;
import com.apps.sdk.network.OperationCallback;
import com.apps.sdk.util.Debug;
import com.apps.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.UserActivitiesData;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.models.data.profile.ProfileActivity;
import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.actions.VersionCheckAction;
import tn.phoenix.api.actions.ViewsActivityAction;
import tn.phoenix.api.actions.WinksActivityAction;
import tn.phoenix.api.actions.askfor.AskForActivityAction;

public class ActivityService extends Service {
    /**
     * Flag which shows if given intent was created from application.
     */
    public static final String FLAG_STARTED_FROM_APPLICATION = "startFromApp";

    private final String TAG = "ActivityService";

    private Handler handler;
    /**
     * Number of action responses received in the current pass. It is reset in executeActions and
     * compared with actions.size() in checkStop, and every increment happens under the instance
     * lock.
     */
    protected volatile int responseCounters;
    protected NetworkManager networkManager;
    protected DatingApplication application;
    /**
     * Actions sent on each pass; its size is the number of responses to wait for before the
     * service stops.
     */
    protected List<ServerAction> actions = new ArrayList<ServerAction>();

    @Override
    public void onCreate() {
        super.onCreate();
        Debug.logI(TAG, "Service started");
        application = (DatingApplication) getApplication();
        networkManager = application.getNetworkManager();
        // Must follow the two assignments above, because addAction registers each action with
        // networkManager.
        initActions();
        // Handler on the main looper, passed to the filter callbacks so that filtered items are
        // added on the UI thread.
        handler = new Handler(getMainLooper());
    }

    protected void initActions() {
        addAction(new WinksActivityAction());
        addAction(new ViewsActivityAction());
        // With the flag on, three actions are sent and awaited; with it off, two.
        if (application.getResources().getBoolean(R.bool.AskForActivityAction_Enabled))
            addAction(new AskForActivityAction());
        // The version check is registered for its callback but kept out of actions, so its
        // response does not count toward stopping.
        networkManager.registerServerAction(this, VersionCheckAction.class);
    }

    protected void addAction(ServerAction action) {
        actions.add(action);
        // Registers this service for responses of the action's class, which arrive in the
        // onServerAction overload taking that class.
        networkManager.registerServerAction(this, action.getClass());
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        boolean valid = false;
        // A start without the flag extra does nothing and only returns.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(FLAG_STARTED_FROM_APPLICATION)) {
            // true when no login has to be awaited
            boolean handled = false;
            // With UI, there are three cases: logged in with a live session runs the actions now;
            // logged in with a dead session asks for login and waits for the user-info event; not
            // logged in only waits for that event.
            if (application.isHaveUI()) {
                if (application.getNetworkManager().isLoggedIn()) {
                    if (!networkManager.isSessionAlive()) {
                        requestLogin();
                    } else {
                        handled = true;
                        executeActions();
                        valid = true;
                    }

                }
            } else {
                handled = true;
                // Without UI, the version check runs first, and its onServerAction decides whether
                // to continue.
                application.getNetworkManager().requestMinAppVersion();
            }
            if (!handled) {
                registerLoginAction();
            }
        }
        // Both branches return START_NOT_STICKY, so the system does not recreate the service after
        // killing it.
        if (!valid)
            return Service.START_NOT_STICKY;
        else
            return Service.START_NOT_STICKY;
    }

    protected void executeActions() {
        // Login may have been lost since the start, so pending requests are stopped before logging
        // in again.
        if (!application.getNetworkManager().isLoggedIn()) {
            application.getNetworkManager().stopRequests();
            requestLogin();
        } else {
            application.getNetworkManager().refreshCurrentUserInfo();
            // Reset before the actions are sent, so that checkStop counts only this pass's
            // responses.
            responseCounters = 0;
            // When incoming activity is not allowed, no actions run and the service stops at once.
            if (application.getUserManager().isIncomingAllowed()) {
                executeServerActions();
            } else {
                stopService();
            }
        }
    }

    protected void executeServerActions() {
        for (ServerAction action : actions) {
            // Each action is sent once per pass, and the counter totals the responses whatever
            // order they arrive in.
            networkManager.executePhoenixAction(action);
        }
    }

    private void requestLogin() {
        // Autologin is tried only while the session object is alive; otherwise the service stops.
        if (networkManager.getPhoenixSession().isAlive()) {
            networkManager.requestAutologin();
        } else {
            stopService();
        }
    }

    /**
     * Called after each increment, and stops only when the count equals the action count. For
     * example, with ask-for enabled there are 3 actions, so the third response stops the service.
     * Launcher badge counters are refreshed only for a logged-in user with no UI.
     */
    protected synchronized void checkStop() {
        if (responseCounters == actions.size()) {
            if (application.getNetworkManager().isLoggedIn() && !application.isHaveUI()) {
                application.updateLauncherBadgerCounters();
            }
            stopService();
        }
    }

    protected void stopService() {

        stopSelf();
    }

    /**
     * On success, each returned profile becomes a Visitor and is stored as a user if new. The list
     * is then filtered by VisitorsManager, and the survivors are added on the UI thread. A failure
     * or an empty user list still counts as a response.
     */
    public void onServerAction(ViewsActivityAction action) {
        ServerResponse<UserActivitiesData> response = action.getResponse();
        if (action.isSuccess()) {
            List<Visitor> visitors = new ArrayList<Visitor>();
            List<Profile> users = response.getData().getUsers();
            if (users != null && !users.isEmpty()) {
                for (Profile profile : users) {
                    Visitor visitor = new Visitor();

                    fillNotification(visitor, profile);

                    visitors.add(visitor);
                    application.getUserManager().addUserIfNotExists(profile);
                }
                VisitorsManager visitorsManager = application.getVisitorsManager();
                visitorsManager.filterReceivedVisitors(visitors, new AddFilteredCallback<Visitor>(visitorsManager, handler));
            }
        }
        // Incrementing and checking under one lock keeps two responses from both missing, or both
        // hitting, the final count.
        synchronized (this) {
            responseCounters++;
            checkStop();
        }
    }

    /**
     * Same flow as the views handler, producing Wink items that WinkManager filters.
     */
    public void onServerAction(WinksActivityAction action) {
        ServerResponse<UserActivitiesData> response = action.getResponse();
        if (action.isSuccess()) {
            List<Wink> winks = new ArrayList<Wink>();
            List<Profile> users = response.getData().getUsers();
            if (users != null && !users.isEmpty()) {
                for (Profile profile : users) {
                    Wink wink = new Wink();

                    fillNotification(wink, profile);

                    winks.add(wink);
                    application.getUserManager().addUserIfNotExists(profile);
                }
                WinkManager winkManager = application.getWinkManager();
                winkManager.filterReceivedWinks(winks, new AddFilteredCallback<Wink>(winkManager, handler));
            }
        }
        synchronized (this) {
            responseCounters++;
            checkStop();
        }
    }

    /**
     * Only profiles whose activity is non-null and accepted by AskForManager become items. Unlike
     * the other handlers, these profiles are not added to the user manager. The filtered result is
     * added directly in the callback rather than through the UI-thread handler.
     */
    public void onServerAction(AskForActivityAction action) {
        ServerResponse<UserActivitiesData> response = action.getResponse();
        if (action.isSuccess()) {
            List<AskForActivity> askForActivities = new ArrayList<AskForActivity>();
            List<Profile> users = response.getData().getUsers();
            if (users != null && !users.isEmpty()) {
                final AskForManager askForManager = application.getAskForManager();
                for (Profile profile : users) {

                    ProfileActivity activity = profile.getActivity();
                    if (activity != null && askForManager.canProcessNotification(activity)) {
                        AskForActivity asks = new AskForActivity();
                        fillNotification(asks, profile);
                        asks.setActivityType(activity.getActivityType());
                        askForActivities.add(asks);
                    }
                }
                if (!askForActivities.isEmpty()) {
                    askForManager.filterReceivedActivities(askForActivities, new OperationCallback<List<AskForActivity>>() {
                        @Override
                        public void callback(@NonNull OperationCallback.ResultEntry<List<AskForActivity>> result) {
                            if (result.item != null) {
                                askForManager.addItems(result.item);
                            }
                        }
                    });
                }
            }
        }
        synchronized (this) {
            responseCounters++;
            checkStop();
        }
    }

    /**
     * Sets the shared notification fields: the current user is the recipient and the profile the
     * sender. The activity's time string is converted to a long by Utils.getLongTime, and its new
     * flag sets unread. The profile must carry a non-null activity.
     */
    protected void fillNotification(BaseNotification message, Profile profile) {
        message.setRecipientId(application.getUserManager().getCurrentUser().getId());
        message.setSenderId(profile.getId());
        String profileLastActivity = profile.getActivity().getTime();
        message.setTime(Utils.getLongTime(application, profileLastActivity));
        message.setUnread(profile.getActivity().isNew());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Drops the server-action and event-bus registrations so that no callback reaches the
        // destroyed service.
        super.onDestroy();
        unregisterActions();
        application.getEventBus().unregister(this);

    }

    protected void unregisterActions() {
        networkManager.unregisterServerActions(this);
    }

    /**
     * Filter-result callback that runs doInUiThread through the given handler and adds only
     * non-null, non-empty lists to the manager.
     */
    private static class AddFilteredCallback<T> extends BasicNotificationManager.UiThreadCallback<List<T>> {

        private final BasicNotificationManager<T> manager;

        public AddFilteredCallback(BasicNotificationManager<T> manager, Handler handler) {
            super(handler);
            this.manager = manager;
        }

        @Override
        public void doInUiThread(@NonNull OperationCallback.ResultEntry<List<T>> result) {
            List<T> items = result.item;
            if (items != null && !items.isEmpty()) {
                manager.addItems(items);
            }
        }
    }


    /**
     * Fires once login yields the current user's info; unsubscribing first makes it fire only once
     * before the actions run.
     */
    public void onEvent(BusEventCurrentUserInfoReceived event) {
        application.getEventBus().unregister(this);
        executeActions();
    }

    /**
     * A valid version runs the actions if logged in, and otherwise subscribes for the user-info
     * event and requests login. An invalid version shows an update prompt and stops the service.
     */
    public void onServerAction(VersionCheckAction action) {
        if (application.getNetworkManager().isValidAppVersion(action)) {
            if (application.getNetworkManager().isLoggedIn()) {
                executeActions();
            } else {
                registerLoginAction();
                requestLogin();
            }
        } else {
            showUpdateAppNotification();
            stopService();
        }
    }

    /**
     * Unregisters first, so any earlier subscription is replaced by one for only the user-info
     * event.
     */
    private void registerLoginAction() {
        application.getEventBus().unregister(this);
        application.getEventBus().register(this, BusEventCurrentUserInfoReceived.class);
    }

    /**
     * Builds a view intent for the market URL, which the status-bar notification opens.
     */
    private void showUpdateAppNotification() {
        if (!application.isHaveUI()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(application.getMarketUrl()));
            // The prompt is shown only when there is no UI. It always uses the same notification
            // id, so repeated prompts replace each other.
            application.getNotificationManager().showStatusBarNotification(getString(R.string.update_app_motivation), NotificationManager.REMIND_UPDATE_APPLICATION_ID, intent);
        }
    }
}
