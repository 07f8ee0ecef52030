/*
 * Builds and holds the app's managers, mediators and helpers for the whole process, and hands them
 * out through getters. Some are built in onCreate through protected create methods that a subclass
 * can override; others are built on first use, and others come from getInstance on every call. The
 * file also tracks whether any UI is visible. When that changes, it reconnects or disconnects
 * sockets, moves the repeating activity-service alarm between an active and a background schedule,
 * updates the launcher badge and notifies the registered listeners. It registers on the event bus
 * for login and logout, and the logout handler cancels the activity-service alarm.
 */
package com.apps.sdk;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;

import com.apps.sdk.database.DatabaseManager;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.interfaces.UIStatusListener;
import com.apps.sdk.manager.AnalyticsManager;
import com.apps.sdk.manager.AnimationManager;
import com.apps.sdk.manager.AskForManager;
import com.apps.sdk.manager.AuthManager;
import com.apps.sdk.manager.BaseLeftMenuManager;
import com.apps.sdk.manager.ChatManager;
import com.apps.sdk.manager.EmptyLeftMenuManager;
import com.apps.sdk.manager.FlirtCastManager;
import com.apps.sdk.manager.MailManager;
import com.apps.sdk.manager.MatchesManager;
import com.apps.sdk.manager.NetworkManager;
import com.apps.sdk.manager.NotificationManager;
import com.apps.sdk.manager.NotificationViewManager;
import com.apps.sdk.manager.PaymentManager;
import com.apps.sdk.manager.PhotoUploadManager;
import com.apps.sdk.manager.PreferenceManager;
import com.apps.sdk.manager.PushMessageManager;
import com.apps.sdk.manager.RateTheAppPopupManager;
import com.apps.sdk.manager.RemoteConfigManager;
import com.apps.sdk.manager.ResourceManager;
import com.apps.sdk.manager.SearchManager;
import com.apps.sdk.manager.StickersManager;
import com.apps.sdk.manager.TrackingManager;
import com.apps.sdk.manager.TutorialManager;
import com.apps.sdk.manager.UserManager;
import com.apps.sdk.manager.VideoUploadManager;
import com.apps.sdk.manager.VisitorsManager;
import com.apps.sdk.manager.WhoLikedMeManager;
import com.apps.sdk.manager.WinkManager;
import com.apps.sdk.mvp.PresenterInjector;
import com.apps.sdk.receiver.ADBReceiver;
import com.apps.sdk.remarketing.MocRemarketingManager;
import com.apps.sdk.remarketing.RemarketingManager;
import com.apps.sdk.service.ActivityService;
import com.apps.sdk.settings.ApplicationSettings;
import com.apps.sdk.settings.ServerSettings;
import com.apps.sdk.ui.ActivityMediator;
import com.apps.sdk.ui.AdapterMediator;
import com.apps.sdk.ui.DialogHelper;
import com.apps.sdk.ui.FragmentMediator;
import com.apps.sdk.ui.UIConstructor;
import com.apps.sdk.util.DateTimeUtils;
import com.apps.sdk.util.Debug;
import com.apps.sdk.util.Utils;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

public class DatingApplication extends Application {
    /**
     * Request code for every PendingIntent that createActivityServiceIntent builds, so the
     * scheduling calls and the cancel call on logout all name the same service intent.
     */
    private static final int ACTIVITY_SERVICE_REQUEST_CODE = 12345;
    /**
     * Repeat period in background mode: 240 * 60 * 1000 = 14,400,000 ms, which is four hours.
     */
    private static final long ACTIVITY_SERVICE_START_INTERVAL = 240 * 60 * 1000L; // 240 min
    /**
     * Delay before the first background run after the UI goes away, also 14,400,000 ms. The
     * service therefore does not fire straight away when the app is backgrounded.
     */
    private static final long ACTIVITY_SERVICE_START_DELAY = 240 * 60 * 1000L; // 240 min
    /**
     * Starts false and changes only through setHaveUI, which ignores a value equal to the current
     * one.
     */
    protected boolean haveUI = false;
    private boolean paymentHasUI = false;
    /**
     * Protected and created in onCreate only when still null, so a value a subclass assigns before
     * that point is kept.
     */
    protected FragmentMediator fragmentMediator;
    /**
     * Not built in onCreate; getLeftMenuManager creates it on first use, and setLeftMenuManager
     * can replace it.
     */
    private BaseLeftMenuManager leftMenuManager;
    private TrackingManager trackingManager;
    private ResourceManager resourceManager;
    private PaymentManager paymentManager;
    protected SearchManager searchManager;
    private FlirtCastManager flirtCastManager;
    private WhoLikedMeManager whoLikedMeManager;
    private MatchesManager matchesManager;
    private WinkManager winkManager;
    private VisitorsManager visitorsManager;
    protected AlarmManager alarmManager;
    protected DatabaseManager databaseManager;
    /**
     * Copy-on-write, so the loop in setHaveUI walks a snapshot. A listener can add or remove
     * listeners inside onUIStatusChange without a ConcurrentModificationException.
     */
    protected List<UIStatusListener> uiStatusListeners = new CopyOnWriteArrayList<>();
    protected NotificationManager notificationManager;
    private PushMessageManager pushMessageManager;
    private EventBus eventBus;
    private PhotoUploadManager photoUploadManager;
    private VideoUploadManager videoUploadManager;
    private AnalyticsManager analyticsManager;
    private ActivityMediator activityMediator;
    private AdapterMediator adapterMediator;
    private UIConstructor uiConstructor;
    private AnimationManager animationManager;
    private StickersManager stickersManager;
    private AuthManager authManager;
    private RateTheAppPopupManager rateTheAppPopupManager;
    private AskForManager askForManager;
    private PresenterInjector presenterInjector;
    private RemoteConfigManager remoteConfigManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Debug and DateTimeUtils are set up first because the Crashlytics check below reads
        // Debug.isEnabled().
        Debug.initDebug();
        DateTimeUtils.initContext(this);
        // Stored before the register call further down, which needs it.
        eventBus = EventBus.getDefault();
        // init crashlytics (Fabric)
        if (!Debug.isEnabled() && getResources().getBoolean(R.bool.fabric_enabled)) {
            Fabric.with(this, new Crashlytics(), new Answers());
        }

        trackingManager = createTrackingManager();
        // Called only to create the analytics manager eagerly; the return value is dropped.
        getAnalyticsManager();
        // Must be set before any UI status change or logout event, because the alarm methods and
        // onEvent use it without a null check.
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        createDatabaseManager();
        resourceManager = createResourceManager();

        winkManager = new WinkManager(this);
        visitorsManager = new VisitorsManager(this);
        matchesManager = new MatchesManager(this);
        whoLikedMeManager = new WhoLikedMeManager(this);
        flirtCastManager = createFlirtCastManager();
        rateTheAppPopupManager = createRateAppPopupManager();
        if (fragmentMediator == null) {
            fragmentMediator = createFragmentMediator();
        }
        searchManager = createSearchManager();
        paymentManager = createPaymentManager();
        uiConstructor = createUiConstructor();

        createNotificationManager();
        // Registration happens after the managers are built, so a login or logout event cannot
        // reach this object before alarmManager exists.
        eventBus.register(this, BusEventLogout.class, BusEventLogin.class);
        presenterInjector = createPresenterInjector();
        initAdbReceiver();
        pushMessageManager = createPushMessageManager();
        // Called only so the ChatManager instance is obtained at startup; the result is dropped.
        getChatManager();

        // Migrate stored preferences to the new encryption style
        getPreferenceManager().migrateDataToNewEncryptionStyle();
        // Assigned last; getConfigManager builds it on demand if it is asked for earlier.
        remoteConfigManager = createRemoteConfigManager();
    }

    protected PresenterInjector createPresenterInjector() {
        return new PresenterInjector(this);
    }

    public PresenterInjector getPresenterInjector () {
        return presenterInjector;
    }

    protected FlirtCastManager createFlirtCastManager() {
        return new FlirtCastManager(this);
    }

    protected ResourceManager createResourceManager() {
        return new ResourceManager(this);
    }

    protected FragmentMediator createFragmentMediator() {
        return new FragmentMediator(this);
    }

    protected void createNotificationManager() {
        notificationManager = new NotificationManager(this);
    }

    protected void createDatabaseManager() {
        databaseManager = new DatabaseManager(this);
    }

    /**
     * Builds a PendingIntent with the same service class and request code that scheduling uses,
     * and asks AlarmManager to cancel the matching alarm. After logout the activity service is no
     * longer started on a timer until a UI change schedules it again.
     */
    public void onEvent(BusEventLogout busEventLogout) {
        alarmManager.cancel(createActivityServiceIntent());
    }

    public void startActivityServiceInActiveMode() {
        // Uses ELAPSED_REALTIME, which does not wake a sleeping device. The first run is due at
        // once, then repeats at ApplicationSettings.ACTIVITY_CHECK_INTERVAL.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(),
                ApplicationSettings.ACTIVITY_CHECK_INTERVAL,
                createActivityServiceIntent());
    }

    public void startActivityServiceInBackgroundMode() {
        // Inexact repeating, so the system may shift or batch the runs. The first run comes four
        // hours from now, then roughly every four hours, without waking the device.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + ACTIVITY_SERVICE_START_DELAY,
                ACTIVITY_SERVICE_START_INTERVAL,
                createActivityServiceIntent());
    }

    private PendingIntent createActivityServiceIntent() {
        Intent serviceIntent = new Intent(this, getActivityServiceClass());
        // Every scheduled start carries startFromApp=true, which the service can read from its
        // intent.
        serviceIntent.putExtra("startFromApp", true);
        // FLAG_CANCEL_CURRENT cancels an existing matching PendingIntent before the new one is created
        return PendingIntent.getService(this, ACTIVITY_SERVICE_REQUEST_CODE, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * A subclass can return a different service here; both the schedule and the cancel follow it,
     * since both build their intent through createActivityServiceIntent.
     */
    protected Class getActivityServiceClass() {
        return ActivityService.class;
    }

    public boolean isPaymentHasUI() {
        return paymentHasUI;
    }

    public void setPaymentHasUI(boolean paymentHasUI) {
        this.paymentHasUI = paymentHasUI;
    }

    public boolean isHaveUI() {
        return haveUI;
    }

    public void setHaveUI(boolean haveUI) {
        // Repeating the same status does nothing, so there is no extra alarm rescheduling, socket
        // call or listener notification.
        if (this.haveUI == haveUI) {
            return;
        }
        this.haveUI = haveUI;
        if (haveUI) {
            // Sockets are connected only for a logged-in user, while the active alarm is started
            // either way.
            if (getNetworkManager().isLoggedIn()) {
                getNetworkManager().connectSockets();
            }
            startActivityServiceInActiveMode();
            clearShortcutBadge();
        } else {
            startActivityServiceInBackgroundMode();
            // Sockets are disconnected whether or not a user is logged in, but the badge count is
            // shown only when logged in.
            getNetworkManager().disconnectSockets();
            if (getNetworkManager().isLoggedIn()) {
                updateLauncherBadgerCounters();
            }
        }
        // Listeners are told after the alarm, socket and badge steps have run.
        for (UIStatusListener uiStatusListener : uiStatusListeners) {
            uiStatusListener.onUIStatusChange(haveUI);
        }
    }

    public void clearShortcutBadge() {
        ShortcutBadger.with(this).remove();
    }

    /**
     * The badge is unread mail plus unread activities; for example, 3 unread mails and 2 unread
     * activities give a badge of 5. When incoming is not allowed, nothing is written and any
     * earlier badge stays.
     */
    public void updateLauncherBadgerCounters() {
        if (getUserManager().isIncomingAllowed()) {
            int count = getMailManager().getUnreadCount() + getNotificationManager().getUnreadActivities().size();
            ShortcutBadger.with(getApplicationContext()).count(count);
        }
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public void addUIStatusListener(UIStatusListener uiStatusListener) {
        uiStatusListeners.add(uiStatusListener);
    }

    public void removeUIStatusListener(UIStatusListener uiStatusListener) {
        if (uiStatusListeners != null) uiStatusListeners.remove(uiStatusListener);
    }

    /**
     * Like several getters below, this one does not cache anything: it calls getInstance with this
     * application on each call.
     */
    public PreferenceManager getPreferenceManager() {
        return PreferenceManager.getInstance(this);
    }

    public DateTimeUtils getDateTimeUtils() {
        return DateTimeUtils.getInstance();
    }

    public FlirtCastManager getFlirtCastManager() {
        return flirtCastManager;
    }

    /**
     * Final getters cannot be overridden; the protected create methods are where subclasses swap
     * implementations.
     */
    public final DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public MailManager getMailManager() {
        return MailManager.getInstance(this);
    }

    public NetworkManager getNetworkManager() {
        return NetworkManager.getInstance(this);
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public final PaymentManager getPaymentManager() {
        return paymentManager;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public WinkManager getWinkManager() {
        return winkManager;
    }

    public VisitorsManager getVisitorsManager() {
        return visitorsManager;
    }

    public MatchesManager getMatchesManager() {
        return matchesManager;
    }

    public WhoLikedMeManager getWhoLikedMeManager() {
        return whoLikedMeManager;
    }

    public ApplicationSettings getApplicationSettings() {
        return ApplicationSettings.getInstance(this);
    }

    public ServerSettings getServerSettings() {
        return ServerSettings.getInstance(this);
    }

    public UserManager getUserManager() {
        return UserManager.getInstance(this);
    }

    public final TrackingManager getTrackingManager() {
        return trackingManager;
    }

    protected TrackingManager createTrackingManager() {
        return new TrackingManager(this);
    }

    public final PushMessageManager getPushMessageManager() {
        return pushMessageManager;
    }

    protected PushMessageManager createPushMessageManager() {
        return new PushMessageManager(this);
    }

    public AlarmManager getAlarmManager() {
        return alarmManager;
    }

    public final FragmentMediator getFragmentMediator() {
        return fragmentMediator;
    }

    public SearchManager getSearchManager() {
        return searchManager;
    }

    /**
     * Built lazily through createLeftMenuManager. Setting null with setLeftMenuManager makes the
     * next call build a fresh one.
     */
    public final BaseLeftMenuManager getLeftMenuManager() {
        if (leftMenuManager == null) {
            leftMenuManager = createLeftMenuManager();
        }
        return leftMenuManager;
    }

    public void setLeftMenuManager(BaseLeftMenuManager leftMenuManager) {
        this.leftMenuManager = leftMenuManager;
    }

    public final AuthManager getAuthManager() {
        if (authManager == null) {
            authManager = createAuthManager();
        }

        return authManager;
    }

    @NonNull
    protected AuthManager createAuthManager() {
        return new AuthManager(this);
    }

    /**
     * Callers that kept the old AuthManager still hold it; only later getAuthManager calls see the
     * new instance from createAuthManager.
     */
    public final AuthManager refreshesAuthManager() {
        authManager = null; // invalidating, will be created on getAuthManager method call
        return getAuthManager();
    }

    /**
     * Lazy fallback for calls made before onCreate reaches its final step.
     */
    public RemoteConfigManager getConfigManager() {
        if (remoteConfigManager == null) {
            remoteConfigManager = createRemoteConfigManager();
        }

        return remoteConfigManager;
    }

    @NonNull
    protected RemoteConfigManager createRemoteConfigManager() {
        return new RemoteConfigManager(this);
    }

    protected BaseLeftMenuManager createLeftMenuManager() {
        return new EmptyLeftMenuManager(this);
    }

    public NotificationViewManager getNotificationViewManager() {
        return NotificationViewManager.getInstance(this);
    }

    public ChatManager getChatManager() {
        return ChatManager.getInstance(this);
    }

    /**
     * Checked on every call, so changing the preference switches between the mock and real
     * remarketing manager at the next call without a restart.
     */
    public RemarketingManager getRemarketingManager() {
        if (getPreferenceManager().needToShowRmBannersDEV()) {
            return MocRemarketingManager.getInstance(this);
        } else {
            return RemarketingManager.getInstance(this);
        }
    }

    public DialogHelper getDialogHelper() {
        return DialogHelper.getInstance(this);
    }

    public final AnimationManager getAnimationManager() {
        if (animationManager == null) {
            animationManager = createAnimationManager();
        }
        return animationManager;
    }

    protected AnimationManager createAnimationManager() {
        return new AnimationManager(this);
    }

    protected PaymentManager createPaymentManager() {
        return new PaymentManager(this);
    }

    /**
     * Returns a new base PaymentManager without storing it; the held payment manager changes only
     * through setPaymentManager.
     */
    public PaymentManager recreatePaymentManager() {
        return new PaymentManager(this);
    }

    protected SearchManager createSearchManager() {
        return new SearchManager(this);
    }

    /**
     * Goes through createSearchManager, so a subclass override applies, and it replaces the held
     * instance for later getSearchManager calls.
     */
    public void recreateSearchManager() {
        searchManager = createSearchManager();
    }

    protected RateTheAppPopupManager createRateAppPopupManager() {
        return new RateTheAppPopupManager(this);
    }

    /**
     * Built lazily, directly rather than through an overridable factory.
     */
    public AskForManager getAskForManager() {
        if (askForManager == null) {
            askForManager = new AskForManager(this);
        }
        return askForManager;
    }

    public RateTheAppPopupManager getRateTheAppPopupManager() {
        return rateTheAppPopupManager;
    }

    public TutorialManager getTutorialManager() {
        return TutorialManager.getInstance(this);
    }

    public AdapterMediator getAdapterMediator() {
        if (adapterMediator == null) {
            adapterMediator = createAdapterMediator();
        }
        return adapterMediator;
    }

    public final AnalyticsManager getAnalyticsManager() {
        if (analyticsManager == null) {
            analyticsManager = createAnalyticsManager();
        }
        return analyticsManager;
    }

    protected AnalyticsManager createAnalyticsManager() {
        return new AnalyticsManager(this);
    }

    protected AdapterMediator createAdapterMediator() {
        return new AdapterMediator(this);
    }

    protected UIConstructor createUiConstructor() {
        return new UIConstructor(this);
    }

    public UIConstructor getUiConstructor() {
        return uiConstructor;
    }

    /**
     * True only when the configured server URL matches the live URL resource exactly, as a string.
     */
    public boolean isLiveServer() {
        return getServerSettings().serverUrl.equals(getString(R.string.server_url_live));
    }

    public PhotoUploadManager getPhotoUploadManager() {
        if (photoUploadManager == null) {
            photoUploadManager = new PhotoUploadManager(this);
        }
        return photoUploadManager;
    }

    public VideoUploadManager getVideoUploadManager() {
        if (videoUploadManager == null) {
            videoUploadManager = new VideoUploadManager(this);
        }
        return videoUploadManager;
    }

    /**
     * Registered dynamically against the application context, so broadcasts with any of these
     * actions reach ADBReceiver while the process is alive.
     */
    private void initAdbReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.apps.sdk.CHANGE_IP_ADDRESS");
        intentFilter.addAction("com.apps.sdk.SHOW_SCREEN");
        intentFilter.addAction("com.apps.sdk.SHOW_USER");
        intentFilter.addAction("com.apps.sdk.FILL_FAKE_DATA");
        intentFilter.addAction("com.apps.sdk.TEST_PAYMENT_MODE");
        intentFilter.addAction("com.apps.sdk.ACTION_BLOCK_INCOMING");
        intentFilter.addAction("com.apps.sdk.GET_BUILD_TIME");
        intentFilter.addAction("com.apps.sdk.FORCE_SPLIT");
        intentFilter.addAction("com.apps.sdk.GET_APP_KEY");
        intentFilter.addAction("com.apps.sdk.SHOW_TEST_PUSH");
        intentFilter.addAction("com.apps.sdk.TEST_MATCHES");
        intentFilter.addAction("com.apps.sdk.ENABLE_RM_BANNERS");
        intentFilter.addAction("com.apps.sdk.ADD_TEST_STOCK");
        registerReceiver(new ADBReceiver(this), intentFilter);
    }

    public ActivityMediator getActivityMediator() {
        if (activityMediator == null) {
            activityMediator = new ActivityMediator(this);
        }
        return activityMediator;
    }

    public String getMarketUrl() {
        // The store prefix is chosen by the is_amazon_build resource and the package name is
        // appended to it.
        boolean isAmazonBuild = getResources().getBoolean(R.bool.is_amazon_build);
        return isAmazonBuild ?
                getString(R.string.amazon_market_prefix) + getPackageName() :
                getString(R.string.google_market_prefix) + getPackageName();
    }

    public StickersManager getStickersManager() {
        if (stickersManager == null) {
            stickersManager = new StickersManager(this);
        }
        return stickersManager;
    }

    /**
     * The core count is cached in preferences, with 0 meaning not yet stored. The first call asks
     * Utils and saves the result; if Utils also returns 0, every call asks again.
     */
    public int getNumberOfProcessor() {
        int numberOfProcessor = getPreferenceManager().getNumberOfProcessorCores();
        if (numberOfProcessor == 0) {
            numberOfProcessor = Utils.getNumberOfProcessorCores();
            getPreferenceManager().setNumberOfProcessorCores(numberOfProcessor);
        }
        return numberOfProcessor;
    }

    public void setPaymentManager(PaymentManager paymentManager) {
        this.paymentManager = paymentManager;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Called after super.attachBaseContext and before onCreate, so classes in secondary dex
        // files can be loaded by the time onCreate runs.
        MultiDex.install(this);
    }
}
