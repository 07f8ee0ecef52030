/*
 * Runs the main screen: it hosts the current content fragment inside a drawer layout with a left
 * menu, and swaps the toolbar between the layout's own and one supplied by the fragment. onCreate
 * restores or picks the first screen, sets up the drawer, sets up the left menu once logged in,
 * handles a launching push intent, and builds a location client. Push and in-app notification
 * intents become one pending runnable, which runs only while the activity is resumed and the
 * session is alive. Event-bus and listener registration spans onStart to onStop. The device
 * location is sent once the client connects and location permission is granted, which clears the
 * tracking flag.
 */
package com.apps.sdk.ui.activity;

import android.animation.Animator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeActionBarVisibility;
import com.apps.sdk.events.BusEventCloseRightSideMenu;
import com.apps.sdk.events.BusEventCloseSideMenu;
import com.apps.sdk.events.BusEventCurrentUserInfoReceived;
import com.apps.sdk.events.BusEventInstagramPhotoUploaded;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.events.BusEventOpenNotification;
import com.apps.sdk.events.BusEventPaymentSuccess;
import com.apps.sdk.events.BusEventRefreshCounters;
import com.apps.sdk.events.BusEventRequestPermissionsResult;
import com.apps.sdk.events.BusEventSetActionBarCounter;
import com.apps.sdk.events.BusEventSetCurrentContentTitle;
import com.apps.sdk.events.BusEventShowNotification;
import com.apps.sdk.events.BusEventSideMenuStateChanged;
import com.apps.sdk.events.BusEventUpdateActionBarTitle;
import com.apps.sdk.events.BusEventUserPhotoDeleted;
import com.apps.sdk.events.BusEventUserVideoDeleted;
import com.apps.sdk.events.navigation.BusEventOpenActivities;
import com.apps.sdk.events.navigation.BusEventOpenChat;
import com.apps.sdk.events.navigation.BusEventOpenFavorites;
import com.apps.sdk.events.navigation.BusEventOpenSearch;
import com.apps.sdk.gcm.BasePushMessage;
import com.apps.sdk.gcm.PushTapAction;
import com.apps.sdk.gcm.PushTapActionDeepLink;
import com.apps.sdk.listener.SimpleAnimatorListener;
import com.apps.sdk.manager.AnalyticsManager;
import com.apps.sdk.manager.AnimationManager;
import com.apps.sdk.manager.BaseLeftMenuManager;
import com.apps.sdk.manager.NetworkManager;
import com.apps.sdk.manager.PaymentManager;
import com.apps.sdk.manager.PreferenceManager;
import com.apps.sdk.manager.PushMessageManager;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.mvp.startactions.presentor.IActionController;
import com.apps.sdk.ui.FragmentMediator;
import com.apps.sdk.ui.animation.ActionBarContainer;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.widget.NavigationTabLayout;
import com.apps.sdk.ui.widget.SwipeCustomizableViewPager;
import com.apps.sdk.util.PermissionsHelper;
import com.apps.sdk.util.ScreenUtils;
import com.apps.sdk.util.Utils;
import com.apps.sdk.util.WidgetUtil;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.Arrays;
import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class MainActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	static {
		// Runs once when the class loads, before any instance inflates a layout, so AppCompat can
		// load vector drawables from resources.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	private String TAG = MainActivity.class.getCanonicalName();

	/**
	 * Bundle key holding the current content fragment's tag; onSaveInstanceState writes it and
	 * onCreate reads it to find the fragment again.
	 */
	private final String EXTRA_CURRENT_CONTENT_FRAGMENT_TAG = "current_content_fragment_tag";
	/**
	 * Milliseconds the toolbar fade takes in setActionBarVisibility.
	 */
	private final int HIDE_TOOLBAR_ANIMATION_DURATION = 500;

	/**
	 * Null until initNavigationDrawer runs; the login and logout handlers check for null before
	 * changing the lock mode.
	 */
	protected DrawerLayout drawerLayout;
	protected BaseLeftMenuManager mainMenuManager;
	/** Set when a login arrives while not resumed; onResume then sets up the left menu. */
	private boolean leftMenuPending;
	protected NetworkManager networkManager;
	protected Toolbar toolbar;
	protected AnalyticsManager analyticsManager;
	protected AnimationManager animationManager;
	protected PreferenceManager preferenceManager;
	protected FragmentMediator fragmentMediator;
	protected IActionController initialDialogController;
	private NavigationTabLayout navigationTabLayout;
	private SwipeCustomizableViewPager pager;

	/**
	 * Drives the title, left-menu selection and back handling; set through
	 * setCurrentContentFragment or recovered by tag after recreation.
	 */
	private BaseContentFragment currentContentFragment;
	/**
	 * Holds at most one deferred notification action; a newer intent replaces one that has not
	 * run, and tryShowPendingNotification clears it after running it.
	 */
	private Runnable pendingNotificationRunnable;

	/**
	 * Matched as substrings of Build.MODEL in onCreate.
	 */
	private List<String> devicesWithoutHardwareAcceleration = Arrays.asList("GT-I9300", "Samsung Galaxy S3");

	private PaymentManager paymentManager;

	private Location lastLocation;
	private GoogleApiClient googleApiClient;
	/**
	 * The layout's toolbar; the toolbar field points either here or at the current fragment's
	 * custom toolbar.
	 */
	private Toolbar defaultToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Phones are locked to portrait; tablets keep the system orientation.
		if (!ScreenUtils.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		initActionBar();

		initManagers();

		// Must come after initManagers, which assigns paymentManager.
		if (paymentManager.isAdmobEnabled()) {
			MobileAds.initialize(this, application.getString(R.string.admob_app_key));
		}

		fragmentMediator = application.getFragmentMediator();

		initialDialogController = application.getPresenterInjector().createInitialActionController();

		// After recreation the fragment manager has already restored the fragments, so only the
		// reference is recovered by tag; findFragmentByTag yields null if no fragment has that
		// tag. On a fresh start the first screen is chosen instead.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(EXTRA_CURRENT_CONTENT_FRAGMENT_TAG)) {
				String fragmentTag = savedInstanceState.getString(EXTRA_CURRENT_CONTENT_FRAGMENT_TAG);
				currentContentFragment = (BaseContentFragment) getSupportFragmentManager()
						.findFragmentByTag(fragmentTag);
			}
		} else if (currentContentFragment == null) {
			showFirstFragment();
		}

		// Must come before initLeftMenu, because the menu manager is initialised with
		// drawerLayout.
		initNavigationDrawer();

		if (application.getNetworkManager().isLoggedIn()) {
			initLeftMenu();
		}

		for (String deviceName : devicesWithoutHardwareAcceleration) {
			// Listed devices get software rendering for the content container
			if (Build.MODEL.contains(deviceName)) {
				findViewById(R.id.content_container).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				break;
			}
		}

		application.getPaymentManager().initActivity(this);

		// Only a fresh launch processes the launching push intent, so a recreated activity does
		// not replay the tap; later intents arrive through onNewIntent.
		if (savedInstanceState == null) {
			tryProcessPushIntent(getIntent());
		}

		// Built once per instance; onStart connects it and onStop disconnects it, and onConnected
		// may then send the location.
		if (googleApiClient == null) {

			googleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();
		}
	}

	/**
	 * True when the launching intent carries an in-app "notification_action" extra or the push
	 * type key; showFirstFragment uses this to skip the auth screen.
	 */
	protected boolean hasNotificaionEvent() {
		Intent currentIntent = getIntent();
		PushMessageManager pushMessageManager = application.getPushMessageManager();

		return currentIntent != null && currentIntent.getExtras() != null
				&& (currentIntent.getExtras().containsKey("notification_action")
				|| currentIntent.getExtras().containsKey(pushMessageManager.getTypeKey()));
	}

	protected void showFirstFragment() {
		// A logged-out user who opens the app from a notification still gets the default first
		// screen; otherwise the auth activity is shown.
		if (application.getNetworkManager().isLoggedIn() || hasNotificaionEvent()) {
			showDefaultFirstScreen();
		} else {
			fragmentMediator.showAuthActivity();
		}
	}

	public void showDefaultFirstScreen() {
		// The avatar camera replaces the initial action only when all four checks pass. When
		// capture finishes, finishCaptureAvatar runs this method again.
		boolean needToShowCamera = getResources().getBoolean(R.bool.capture_avatar_after_registration_enabled)
				&& Utils.isFrontCameraAvailable(this)
				&& application.getPreferenceManager().isNewRegistration()
				&& PermissionsHelper.checkCameraPermission(this);

		if (needToShowCamera) {
			fragmentMediator.showAvatarCameraFragment();
		} else {
			initialDialogController.performAction();

			// The flag is cleared before the dialog is built, so the welcome-back message appears
			// once for each time the flag is set.
			if (application.getPreferenceManager().isAccountDeactivated()) {
				application.getPreferenceManager().setAccountDeactivated(false);
				String message = String.format(getString(R.string.deactivate_account_happy), getString(R.string.app_name));
				application.getDialogHelper().showDefaultDialog(null, null, message);
			}
		}

		// Asks for location only while tracking is still wanted and permission is missing; the
		// result comes back through onRequestPermissionsResult.
		if (application.getPreferenceManager().isNeedToTrackLocation() && !PermissionsHelper.checkLocationPermission(this)) {
			PermissionsHelper.askLocationPermission(this);
		}
	}

	/**
	 * Caches the application's managers; the left-menu manager is fetched again when a login is
	 * handled.
	 */
	protected void initManagers() {
		preferenceManager = application.getPreferenceManager();
		mainMenuManager = application.getLeftMenuManager();
		networkManager = application.getNetworkManager();
		analyticsManager = application.getAnalyticsManager();
		animationManager = application.getAnimationManager();

		paymentManager = application.getPaymentManager();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		restoreMenu(savedInstanceState);
	}

	/**
	 * After restore, an open left menu is closed; the bundle is not used here.
	 */
	protected void restoreMenu(Bundle savedInstanceState) {
		if (mainMenuManager.isMainMenuVisible()) {
			mainMenuManager.closeMenu();
		}
	}

	protected void initActionBar() {
		defaultToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(defaultToolbar);

		// The animation manager keeps this toolbar for later title changes.
		application.getAnimationManager().initToolbar(defaultToolbar);

		toolbar = defaultToolbar;
	}

	public void onEvent(BusEventLogin event) {
		// Menu setup runs only while resumed; otherwise onResume sets it up. The drawer is unlocked
		// in either case.
		if (isActivityResumed()) {
			mainMenuManager = application.getLeftMenuManager();
			initLeftMenu();
			mainMenuManager.selectMenuItem(getCurrentContentFragment());
		} else {
			leftMenuPending = true;
		}
		if (drawerLayout != null) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
		}

	}

	public void onEvent(BusEventLogout event) {
		if (drawerLayout != null) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
		}
	}

	/**
	 * Two kinds of push intent lead here: one with an "action" extra, handled only when it is a
	 * deep link, and one with the push type key, handled by the message itself. The work is
	 * wrapped in pendingNotificationRunnable so it can wait until the activity is resumed.
	 */
	public void tryProcessPushIntent(final Intent intent) {
		final PushMessageManager pushMessageManager = application.getPushMessageManager();
		if (intent != null && intent.getExtras() != null &&
				(intent.getExtras().containsKey(pushMessageManager.getTypeKey())
						|| intent.getExtras().containsKey("action"))
				) {

			pendingNotificationRunnable = new Runnable() {
				@Override
				public void run() {
					// A current user sent in the extras is used only when none is loaded yet.
					if (intent.getExtras().containsKey("current_user")
							&& application.getUserManager().getCurrentUser() == null) {
						Profile currentUser = (Profile) intent.getExtras().getParcelable("current_user");
						application.getUserManager().setCurrentUser(currentUser);
					}

					if (intent.getExtras().containsKey("action")) {
						PushTapAction action = (PushTapAction) intent.getExtras().getSerializable("action");
						// Any other PushTapAction type is ignored; a deep link is handled, then
						// the system notification it came from is cancelled.
						if (action != null && action instanceof PushTapActionDeepLink) {
							action.handle(application);
							BasePushMessage msg = (BasePushMessage) intent.getSerializableExtra("data");
							if (msg != null) {
								String messageCode = msg.getTc();
								if (!TextUtils.isEmpty(messageCode)) {
									NotificationManager nm = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

									// The notification id is the one the push was shown under, so
									// the shown system notification is cancelled along with
									// handling the tap.
									nm.cancel(PushMessageManager.getNotificationId(messageCode));
								}
							}

							// Closes the notification shade and other system dialogs so the screen
							// the deep link opened is in view.
							application.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
						}
					} else {
						String type = intent.getExtras().getString(pushMessageManager.getTypeKey());

						if (type != null) {
							// A typed push whose "data" extra is missing is only logged; otherwise
							// the message handles itself and the tap is tracked.
							BasePushMessage msg = (BasePushMessage) intent.getSerializableExtra("data");
							if (msg == null) {
								Log.d(TAG, "\nCouldn't find handler for action: " + type);
							} else {
								msg.handle(application, intent);

								pushMessageManager.trackAction(intent);
							}
						}
					}
				}
			};

			// Runs now when resumed with a live session; otherwise the runnable stays pending
			// until onResume.
			tryShowPendingNotification();

			// Clearing the activity intent keeps onResume from processing it again; the intent
			// passed in is still used by the call below.
			setIntent(null);
		}

		// Runs even after a push was handled. If the push runnable is still pending and the same
		// intent also has "notification_action", the in-app runnable replaces it.
		tryProcessInAppNotification(intent);
	}

	public void tryProcessInAppNotification(final Intent intent) {
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("notification_action")) {

			pendingNotificationRunnable = new Runnable() {
				@Override
				public void run() {
					// Profile ids come from the extra keyed by Profile's class name; an action
					// string not listed here does nothing.
					String action = intent.getStringExtra("notification_action");
					if (action.equals("action_like")) {
						String userId = intent.getStringExtra(Profile.class.getName());
						application.getFragmentMediator().showUserProfile(userId);
					} else if (action.equals("action_mail")) {
						MailMessage mailMessage = intent.getParcelableExtra(MailMessage.class.getName());

						// A mail notification with no message opens the chat list. A known sender
						// opens that conversation; an unknown one is left to the user manager.
						if (mailMessage == null) {
							application.getFragmentMediator().showPrivateChats();
						} else {
							String userId = mailMessage.getSenderId();
							Profile currentProfile = application.getUserManager().findUserById(userId);

							if (currentProfile != null) {
								application.getFragmentMediator().communicateWithUser(currentProfile);
							} else {
								application.getUserManager().showPendingCommunication(userId);
							}
						}
					} else if (action.equals("action_wink")) {
						String userId = intent.getStringExtra(Profile.class.getName());
						application.getFragmentMediator().showUserProfile(userId);
					} else if (action.equals("action_visitor")) {
						String userId = intent.getStringExtra(Profile.class.getName());
						application.getFragmentMediator().showUserProfile(userId);
					} else if (action.equals("action_activities")) {
						application.getFragmentMediator().showActivity();
					} else if (action.equals("action_ask_for_photo")) {
						String userId = intent.getStringExtra(Profile.class.getName());
						Profile currentProfile = application.getUserManager().findUserById(userId);
						Profile currentUser = application.getUserManager().getCurrentUser();
						// For example, a current user with a photo count of 0 gets the
						// photo-upload screen; any other count shows the asking user's profile.
						if (currentUser != null && currentUser.getPhotoCount() != 0){
							application.getFragmentMediator().showUserProfile(currentProfile);
						} else {
							application.getFragmentMediator().showPhotoUpload();
						}
					} else if (action.equals("action_ask_for_photo_uploaded")){
						String userId = intent.getStringExtra(Profile.class.getName());
						application.getFragmentMediator().showUserProfile(userId);
					}
				}
			};

			tryShowPendingNotification();

			setIntent(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with setHaveUI(false) in onStop.
		application.setHaveUI(true);

		fragmentMediator.init(this);

		// Completes left-menu setup that a login deferred while the activity was not resumed.
		if (leftMenuPending) {
			leftMenuPending = false;
			mainMenuManager = application.getLeftMenuManager();
			initLeftMenu();
		}
		if (currentContentFragment != null && mainMenuManager != null) {
			mainMenuManager.selectMenuItem(currentContentFragment);
		}

		application.getPushMessageManager().processMassagesFromPaymentBG();

		// Null once an earlier pass has processed the intent.
		Intent activityIntent = getIntent();
		if (activityIntent != null) {
			tryProcessInAppNotification(activityIntent);
		}

		// Retries a runnable that was stored while the activity was paused; if the session is not
		// alive it stays pending.
		tryShowPendingNotification();

		application.getEventBus().post(new BusEventRefreshCounters());

		application.getRemarketingManager().onActivityResume();
		paymentManager.onMainActivityResume();
	}

	/**
	 * All three conditions must hold; the runnable is cleared after it runs, so each stored action
	 * runs once.
	 */
	private void tryShowPendingNotification() {
		if (isActivityResumed() && (pendingNotificationRunnable != null) &&
				application.getNetworkManager().isSessionAlive()) {

			pendingNotificationRunnable.run();
			pendingNotificationRunnable = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the grant results to PermissionsHelper after the base class handles them.
		PermissionsHelper.handlePermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The key is written only when a content fragment exists, which is why onCreate checks
		// containsKey.
		if (currentContentFragment != null) {
			outState.putString(EXTRA_CURRENT_CONTENT_FRAGMENT_TAG, currentContentFragment.getTag());
		}

		super.onSaveInstanceState(outState);
	}

	/*
	 * Buttons
	 */

	protected View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The menu button does nothing while logged out.
			if (application.getNetworkManager().isLoggedIn()) {
				mainMenuManager.toggleMenu();
			}
		}
	};

	protected View.OnClickListener getMenuClickListener() {
		return menuClickListener;
	}

	/*
	 * Action bar
	 */
	public void setActionBarVisibility(final boolean visible) {
		// Fades the toolbar's alpha over HIDE_TOOLBAR_ANIMATION_DURATION; visibility changes only
		// when the fade ends. For example, hiding takes alpha from its current value to 0 over 500
		// ms, then sets GONE.
		if (toolbar == null) {
			return;
		}

		final float finalAlphaValue = visible ? 1f : 0f;

		toolbar.animate()
				.setDuration(HIDE_TOOLBAR_ANIMATION_DURATION)
				.alpha(finalAlphaValue)
				.setListener(new SimpleAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
					}
				})
				.start();
	}

    
    /*
    * Sidemenu
     */

	public void initNavigationDrawer() {
		drawerLayout = (DrawerLayout) findViewById(R.id.activity_main_root);
		// Leaves the left drawer locked closed for a logged-out user; BusEventLogin unlocks it and
		// BusEventLogout locks it again.
		drawerLayout.setDrawerShadow(R.drawable.main_menu_shadow, GravityCompat.START);

		if (!application.getNetworkManager().isLoggedIn()) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
		}

		// The toggle forwards open and close callbacks to the overridable onDrawerLayoutOpened and
		// onDrawerLayoutClosed hooks.
		ActionBarDrawerToggle menuToggle = new ActionBarDrawerToggle(application.getFragmentMediator().getActivity(),
				drawerLayout, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				MainActivity.this.onDrawerLayoutClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				MainActivity.this.onDrawerLayoutOpened(drawerView);
			}
		};
		drawerLayout.setDrawerListener(menuToggle);
		drawerLayout.setFocusableInTouchMode(false);
	}

	protected void onDrawerLayoutClosed(View drawerView) {
		setCurrentContentTitle();
		application.getEventBus().post(new BusEventSideMenuStateChanged(drawerLayout, drawerView));
	}

	/**
	 * Shows the app name while a drawer is open and keeps only one side open. When the left drawer
	 * is visible the right one is closed, and otherwise the left menu is closed. Both closes are
	 * posted so they run after this callback returns.
	 */
	protected void onDrawerLayoutOpened(View drawerView) {
		setApplicationTitle();
		supportInvalidateOptionsMenu();
		if (drawerLayout.isDrawerVisible(Gravity.LEFT)) {
			drawerView.post(new Runnable() {
				@Override
				public void run() {
					drawerLayout.closeDrawer(Gravity.RIGHT);
				}
			});
		} else {
			drawerView.post(new Runnable() {
				@Override
				public void run() {
					mainMenuManager.closeMenu();
				}
			});
		}
		application.getEventBus().post(new BusEventSideMenuStateChanged(drawerLayout, drawerView));
	}

	protected void setApplicationTitle() {
		setActionBarTitle(getString(R.string.app_name));
	}

	/**
	 * The title is refreshed only when a content fragment exists; the options menu is invalidated
	 * either way.
	 */
	protected void setCurrentContentTitle() {
		if (currentContentFragment != null) {
			refreshTitle();
		}
		supportInvalidateOptionsMenu();
	}

	/**
	 * Sets title to action bar.
	 */
	public void setActionBarTitle(String title) {
		// The title is ignored while no content fragment is set.
		if (currentContentFragment != null) {
			ActionBarContainer titleContainer = new ActionBarContainer(title);
			animationManager.changeActionBarTitle(titleContainer);
		}
	}

	protected void refreshTitle() {
		ActionBarContainer newTitleContainer = null;

		// A fragment that is no longer added supplies no title container, so the current title
		// stays.
		if (currentContentFragment != null && currentContentFragment.isAdded()) {
			newTitleContainer = currentContentFragment.getActionBarContainer();
		}
		if (newTitleContainer != null) {
			animationManager.changeActionBarTitle(newTitleContainer);
		}
	}


	/*
	 * Left menu
	 */
	protected void initLeftMenu() {
		// Needs drawerLayout and defaultToolbar, so it must run after initActionBar and
		// initNavigationDrawer; the menu button lives on the default toolbar only.
		mainMenuManager.init(drawerLayout);
		defaultToolbar.findViewById(R.id.menu_button).setOnClickListener(getMenuClickListener());
		if (getCurrentContentFragment() != null)
			mainMenuManager.selectMenuItem(getCurrentContentFragment());
	}

	/**
	 * Intents
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// New intents are ignored while logged out; otherwise the user info is refreshed and the
		// intent goes through push and in-app processing.
		super.onNewIntent(intent);
		if (application.getNetworkManager().isLoggedIn()) {
			application.getNetworkManager().refreshCurrentUserInfo();
			tryProcessPushIntent(intent);
		}
	}

	/*
	 * Activity lifecycle
	 */

	@Override
	protected void onStart() {
		// Everything registered here is undone in onStop.
		googleApiClient.connect();

		// Calls the base class's registration directly; this class's own override is empty, so
		// registration happens at start rather than at resume.
		super.registerEventBusOnResume();
		application.getEventBus().register(this,
				BusEventShowNotification.class,
				BusEventOpenNotification.class,
				BusEventOpenSearch.class,
				BusEventOpenChat.class,
				BusEventOpenActivities.class,
				BusEventOpenFavorites.class,
				BusEventUserPhotoDeleted.class,
				BusEventCloseSideMenu.class,
				BusEventLogin.class,
				BusEventLogout.class,
				BusEventCurrentUserInfoReceived.class,
				BusEventSetCurrentContentTitle.class,
				BusEventUpdateActionBarTitle.class,
				BusEventChangeActionBarVisibility.class,
				BusEventCloseRightSideMenu.class,
				BusEventInstagramPhotoUploaded.class,
				BusEventPaymentSuccess.class,
				BusEventRequestPermissionsResult.class);
		// Registered as sticky so a BusEventSetActionBarCounter posted earlier is also delivered.
		application.getEventBus().registerSticky(this,
				BusEventSetActionBarCounter.class);
		fragmentMediator.addFragmentChangeListener(fragmentChangedListener);
		getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
		super.onStart();
		application.getPhotoUploadManager().onActivityStart();
		application.getVideoUploadManager().onActivityStart();

		// The review dialog may appear here on start and again after each BusEventPaymentSuccess.
		if (application.getRateTheAppPopupManager().needToShowAfterSuccessfulPayment()) {
			application.getRateTheAppPopupManager().showReviewDialog();
		}

		application.getNotificationViewManager().setCurrentActivity(this);
	}

	/**
	 * Left empty so the base class does not register or unregister on resume and pause; onStart
	 * and onStop do it instead.
	 */
	@Override
	protected void registerEventBusOnResume() {
	}

	@Override
	protected void unregisterEventBusOnPause() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each manager receives every result and checks the request code itself.
		application.getPhotoUploadManager().onActivityResult(requestCode, resultCode, data);
		application.getVideoUploadManager().onActivityResult(requestCode, resultCode, data);
		paymentManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStop() {
		// Reverses onStart: disconnects the client, unregisters from the bus and the listeners,
		// and marks the app as having no UI.
		googleApiClient.disconnect();

		application.getNetworkManager().unregisterServerActions(this);
		application.getEventBus().unregister(this);
		fragmentMediator.removeFragmentChangeListener(fragmentChangedListener);
		getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
		application.setHaveUI(false);

		((DatingApplication) getApplication()).getNotificationViewManager().onApplicationHide();
		super.onStop();

		application.getPhotoUploadManager().onActivityStop();
		application.getVideoUploadManager().onActivityStop();
		application.getNotificationViewManager().destroyNotificationLayer();
	}

	public FragmentMediator getFragmentMediator() {
		return fragmentMediator;
	}

	public void setCurrentContentFragment(BaseContentFragment fragment) {
		// The fragment must not be null, since it is dereferenced right away.
		this.currentContentFragment = fragment;

		// A custom toolbar takes over, and the default one becomes INVISIBLE, so it keeps its
		// layout space.
		if (currentContentFragment.hasCustomToolbar()) {
			toolbar = currentContentFragment.getCustomToolbar();
			defaultToolbar.setVisibility(View.INVISIBLE);
		} else {
			toolbar = defaultToolbar;
			defaultToolbar.setVisibility(View.VISIBLE);
		}

		if (toolbar != null) {
			setSupportActionBar(toolbar);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				int statusBarHeight = WidgetUtil.getStatusBarHeight(this);

				// On Lollipop and later the toolbar grows by the status-bar height and is padded
				// by the same amount. For example, an action bar of 168 and a status bar of 72
				// give a height of 240 with 72 of top padding.
				toolbar.getLayoutParams().height = WidgetUtil.getActionBarHeight(this) + statusBarHeight;
				toolbar.setPadding(0, statusBarHeight, 0, 0);
			}
		}

		// Listeners are notified after the toolbar has been swapped.
		fragmentMediator.notifyContentFragmentListeners(fragment);
	}

	/**
	 * Same toolbar swap as setCurrentContentFragment, without changing the current fragment or
	 * notifying listeners.
	 */
	public void setCurrentToolbar(BaseContentFragment fragment) {
		if (fragment.hasCustomToolbar()) {
			toolbar = fragment.getCustomToolbar();
			defaultToolbar.setVisibility(View.INVISIBLE);
		} else {
			toolbar = defaultToolbar;
			defaultToolbar.setVisibility(View.VISIBLE);
		}

		if (toolbar != null) {
			setSupportActionBar(toolbar);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				int statusBarHeight = WidgetUtil.getStatusBarHeight(this);

				toolbar.getLayoutParams().height = WidgetUtil.getActionBarHeight(this) + statusBarHeight;
				toolbar.setPadding(0, statusBarHeight, 0, 0);
			}
		}
	}

	public BaseContentFragment getCurrentContentFragment() {
		return currentContentFragment;
	}

	/**
	 * Delivered on the main thread because the notification view manager works with views.
	 */
	public void onEventMainThread(BusEventShowNotification event) {
		application.startActivityServiceInActiveMode();

		((DatingApplication) getApplication()).getNotificationViewManager().processNewNotification(event.getNotification());
	}

	public void onEvent(BusEventCloseSideMenu event) {
		drawerLayout.closeDrawers();
	}

	public void onEvent(BusEventUserPhotoDeleted event) {
		application.getNetworkManager().refreshCurrentUserInfo();
	}

	public void onEvent(BusEventUserVideoDeleted event) {
		application.getNetworkManager().refreshCurrentUserInfo();
	}

	public void onEvent(BusEventOpenNotification event) {
		// The posted close event comes back to onEvent(BusEventCloseSideMenu), which closes both
		// drawers.
		fragmentMediator.showNotification(event.getNotificationData(), true);
		application.getEventBus().post(new BusEventCloseSideMenu());
	}

	public void onEvent(BusEventOpenSearch event) {
		fragmentMediator.showSearch();
	}

	public void onEvent(BusEventOpenChat event) {
		fragmentMediator.showPrivateChats();
	}

	public void onEvent(BusEventOpenActivities event) {
		fragmentMediator.showActivity();
	}

	public void onEvent(BusEventOpenFavorites event) {
		fragmentMediator.showFavorites();
	}

	public void onEvent(BusEventInstagramPhotoUploaded event) {
		getDialogHelper().showDefaultDialog(null, null, application.getString(R.string.facebook_upload_success));
	}

	public void onEvent(BusEventUpdateActionBarTitle event) {
		setCurrentContentTitle();
	}

	public void onEvent(BusEventChangeActionBarVisibility event) {
		setActionBarVisibility(event.isShow());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unbindDrawables(findViewById(R.id.activity_main_root));

		application.getPaymentManager().onActivityDestroy(this);
	}

	/**
	 * Walks the view tree depth-first, detaching each background's callback and then removing the
	 * children. AdapterView is skipped because it does not support removeAllViews.
	 */
	private void unbindDrawables(View view) {
		if (view == null) {
			return;
		}

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	public void onEvent(BusEventCloseRightSideMenu event) {
		drawerLayout.closeDrawer(Gravity.RIGHT);
	}

	@Override
	public void onBackPressed() {
		// Back closes the left menu first, then lets the content fragment consume it. The default
		// back runs only when there is no fragment or the fragment is still added.
		if (isLeftMenuOpened()) {
			mainMenuManager.closeMenu();
		} else if (currentContentFragment == null || !currentContentFragment.onBackPressed()) {
			if (currentContentFragment == null || currentContentFragment.isAdded()) {
				super.onBackPressed();
			}
		}
	}

	protected boolean isLeftMenuOpened() {
		return mainMenuManager.isMainMenuVisible();
	}

	public DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}

	protected boolean hasIndeterminatedProgressFeature() {
		return false;
	}

	public void onEvent(BusEventSetCurrentContentTitle event) {
		setCurrentContentTitle();
	}

	public Toolbar getToolbar() {
		return toolbar;
	}

	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {

		@Override
		public void onBackStackChanged() {
			// After a back-stack change, the left-menu selection follows the current content
			// fragment.
			mainMenuManager.selectMenuItem(currentContentFragment);
		}
	};

	private FragmentMediator.FragmentChangeListener fragmentChangedListener = new FragmentMediator.FragmentChangeListener() {

		@Override
		public void onFragmentChanged(Fragment fragment) {
			// Only content fragments change the menu selection.
			if (fragment instanceof BaseContentFragment) {
				mainMenuManager.selectMenuItem((BaseContentFragment) fragment);
			}
		}
	};

	public void onEvent(BusEventPaymentSuccess paymentSuccess) {
		if (application.getRateTheAppPopupManager().needToShowAfterSuccessfulPayment()) {
			application.getRateTheAppPopupManager().showReviewDialog();
		}
	}

	public void finishCaptureAvatar() {
		showDefaultFirstScreen();
	}

	private void sendLocation() {
		// With no last known fix the result is null, nothing is sent and the tracking flag stays
		// set, so the next connect tries again.
		lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
		if (lastLocation != null) {
			networkManager.requestSetLocation(lastLocation.getLatitude(), lastLocation.getLongitude());
			// Clearing the flag stops later connects from sending the location again.
			application.getPreferenceManager().setIsNeedToTrackLocation(false);
		}
	}

	public void onEvent(BusEventRequestPermissionsResult event) {
		// Only the location request code with a first result of granted triggers a send; an empty result
		// array counts as denied.
		boolean isLocationRequestCode = event.getRequestCode() == PermissionsHelper.PERMISSION_REQUEST_LOCATION;
		boolean isGranted = event.getGrantResults().length > 0 && event.getGrantResults()[0] == PackageManager.PERMISSION_GRANTED;

		if (isLocationRequestCode && isGranted) {
			sendLocation();
		}
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		// Sends the location only while tracking is wanted and permission is already granted;
		// otherwise the permission result path sends it.
		if (application.getPreferenceManager().isNeedToTrackLocation() && PermissionsHelper.checkLocationPermission(this)) {
			sendLocation();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	/**
	 * The tab layout and pager are stored here for other components to set and read; this class
	 * does not use them itself.
	 */
	public NavigationTabLayout getNavigationTabLayout() {
		return navigationTabLayout;
	}

	public void setNavigationTabLayout(NavigationTabLayout navigationTabLayout) {
		this.navigationTabLayout = navigationTabLayout;
	}

	public SwipeCustomizableViewPager getPager() {
		return pager;
	}

	public void setPager(SwipeCustomizableViewPager pager) {
		this.pager = pager;
	}
}
