/*
 * Turns changes in the mail, wink, visitor and ask-for-photo lists into NotificationData items.
 * When the app has UI, they are shown as an in-app bus event; otherwise they become a custom
 * status-bar notification. A login bus event attaches the four list observers and cancels the
 * sign-up and login reminders; logout detaches them, clears the items and arms a login reminder
 * alarm. Notifications whose sender profile is not loaded wait in pendingNotifications while the
 * profile is requested, and onServerAction(ProfileAction) fills in the sender and sends them
 * through processNotifications again. Reminder alarms fire a broadcast to
 * AuthorizeRemindersReceiver after a delay that grows with an index kept in preferences, and their
 * trigger times are stored so restoreAlarms can re-arm them.
 */
package com.apps.sdk.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.events.BusEventRefreshCounters;
import com.apps.sdk.events.BusEventShowNotification;
import com.apps.sdk.listener.PicassoTarget;
import com.apps.sdk.model.AskForActivity;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.model.MailMessage.MailFolder;
import com.apps.sdk.model.NotificationData;
import com.apps.sdk.model.NotificationData.NotificationType;
import com.apps.sdk.model.Visitor;
import com.apps.sdk.model.Wink;
import com.apps.sdk.receiver.AuthorizeRemindersReceiver;
import com.apps.sdk.ui.widget.notification.NotificationViewFactory;
import com.apps.sdk.util.AdvancedObservable;
import com.apps.sdk.util.AdvancedObserver;
import com.apps.sdk.util.AdvancedObserverableList;
import com.apps.sdk.util.DateTimeUtils;
import com.apps.sdk.util.Debug;
import com.apps.sdk.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import tn.network.core.models.data.notification.NotificationSubscriptionsData;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.NotificationSubscriptionsAction;
import tn.phoenix.api.actions.ProfileAction;

/**
 * The inherited items list holds the notifications built here, and buildComparator supplies the
 * ordering the base class asks for; the inherited application field gives access to the event bus,
 * the data managers and preferences.
 */
public class NotificationManager extends BasicNotificationManager<NotificationData> {

	final static String TAG = "NotificationManager";

	/* Notification Actions */
	public static final String NOTIFICATION_ACTION = "notification_action";
    /**
     * Values stored under the NOTIFICATION_ACTION extra of the content intent built in
     * showStatusbarNotification, one value per notification type, so the opened activity can tell
     * which kind of notification was tapped.
     */
    public static final String ACTION_LOGIN = "action_login";
    public static final String ACTION_SIGN_UP = "action_sign_up";
	public static final String ACTION_MAIL = "action_mail";
	public static final String ACTION_WINK = "action_wink";
	public static final String ACTION_VISITOR = "action_visitor";
	public static final String ACTION_LIKE = "action_like";
	public static final String ACTION_ACTIVITIES = "action_activities";
	public static final String ACTION_ASK_FOR = "action_ask_for_photo";
	public static final String ACTION_ASK_FOR_UPLOADED = "action_ask_for_photo_uploaded";
	public static final int REMIND_UPDATE_APPLICATION_ID = 2003;
	/**
	 * Id of the mail notification in the status bar 
	 */
	protected final int MAILBOX_NOTIFICATION_ID = 13547;
	/**
	 * Notification id to remind user fill registration form
	 */
	protected final int REMIND_REGISTRATION_NOTIFICATION_ID = 2001;
	/**
	 * Notification id to remind user log in
	 */
	protected final int REMIND_LOGIN_NOTIFICATION_ID = 2002;
    /**
     * Each key serves two roles: a preference key holding the stored alarm trigger time, and the
     * EXTRAS_KEY_TYPE value in the broadcast intent sent to AuthorizeRemindersReceiver.
     */
    public static final String REMIND_TO_LOGIN = "remind_to_login";
    public static final String REMIND_TO_REGISTER = "remind_to_register";

	/**
	 * Extra key under which getPendingIntent stores REMIND_TO_LOGIN or REMIND_TO_REGISTER for the
	 * reminder receiver.
	 */
	public static final String EXTRAS_KEY_TYPE = "extras_key_type";
	protected Context context;
	protected UserManager userManager;
	protected android.app.NotificationManager notificationManager;

	/**
	 * Observers are created once when the object is built, so the same instances are added on
	 * login and removed on logout; deleteObserver needs the very reference that was added.
	 */
	private AdvancedObserver<List<MailMessage>> mailObserver = getMailObserver();
	private AdvancedObserver<List<Wink>> winkObserver = getWinkObserver();
	private AdvancedObserver<List<AskForActivity>> askForPhotoObserver = getAskForPhotoObserver();
	private AdvancedObserver<List<Visitor>> visitorsObserver = getVisitorsObserver();
	/**
	 * Holds notifications that are waiting for their sender profile, or for the sender's photo
	 * before a status-bar display. The constructor makes it a CopyOnWriteArrayList, so the
	 * for-each loops over it work on a snapshot while the image callbacks and onServerAction
	 * remove entries.
	 */
	protected List<NotificationData> pendingNotifications;
	/**
	 * Sender ids whose profile has been requested and not yet answered;
	 * processPendingNotifications checks it so the same id is not requested twice, and
	 * onServerAction only reacts to ids listed here.
	 */
	protected List<String> pendingUserIds = new ArrayList<String>();

    /**
     * Longest title or body, in characters, that checkNotificationString lets through before
     * cutting it and adding "...".
     */
    protected final int NOTIFICATION_STRING_LENGTH = 30;

	/**
	 * Filter applied by getActivities to the inherited items; MAIL is not in the default set, so
	 * mail notifications in items are left out of the activity list.
	 */
	protected List<NotificationData.NotificationType> allowedActivityTypes = new ArrayList<NotificationData.NotificationType>();

    protected PreferenceManager preferenceManager;

    protected NotificationViewFactory notificationViewFactory;

    /**
     * Starts from the copy saved in preferences and is replaced, in memory and in preferences,
     * whenever a NotificationSubscriptionsAction reply succeeds.
     */
    protected NotificationSubscriptionsData notificationSubscriptions;

	/**
	 * Registers for login and logout bus events and for NotificationSubscriptionsAction replies.
	 * The system notification service is fetched here because every show and cancel call in this
	 * class goes through it. Saved subscription data is loaded at the end so
	 * getNotificationSubscriptions has a value before any server reply arrives.
	 */
	public NotificationManager(Context context) {
		super(context);
		this.context = context;
		notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		pendingNotifications = new CopyOnWriteArrayList<NotificationData>();
		application.getEventBus().register(this, BusEventLogin.class, BusEventLogout.class);
		userManager = application.getUserManager();
        preferenceManager = application.getPreferenceManager();
		notificationViewFactory = getNotificationViewFactory();
		
		initAllowedNotificationsType();

        application.getNetworkManager().registerServerAction(this, NotificationSubscriptionsAction.class);

        notificationSubscriptions = preferenceManager.getNotificationSubscriptionData();
	}

    /**
     * Arms the sign-up reminder for now plus the current registration period. For example, with a
     * period resource of 3600 seconds and an interval entry of 2, the alarm is set 7,200,000 ms
     * ahead.
     */
    public void setRegistrationNotificationAlarm() {
        long registrationNotificationPeriod = getRegistrationReminderPeriod();
        long alarmTime = System.currentTimeMillis() + registrationNotificationPeriod;
        setAlarm(alarmTime, REMIND_TO_REGISTER, getRemindRegistrationPendingIntent(context));
    }

    /**
     * Called on logout; it uses the login index and period in the same way
     * setRegistrationNotificationAlarm uses the registration ones.
     */
    private void setLoginReminderAlarm() {
        long loginNotificationPeriod = getLoginReminderPeriod();
        long alarmTime = System.currentTimeMillis() + loginNotificationPeriod;
        setAlarm(alarmTime, REMIND_TO_LOGIN, getRemindLoginPendingIntent(context));
    }

    /**
     * RTC_WAKEUP works on wall-clock time and wakes the device. The trigger time is also written
     * to preferences under the key, because AlarmManager drops its alarms on reboot and
     * restoreAlarms rebuilds them from these values.
     */
    private void setAlarm(long alarmTime, String key, PendingIntent pendingIntent) {
        application.getAlarmManager().set(android.app.AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        storeAlarmSchedule(alarmTime, key);
    }

    /**
     * A stored value of 0 means "no alarm": restoreAlarms re-arms only positive values, and
     * cancelRemindAuthorizationAlarms writes 0 to both keys.
     */
    public void storeAlarmSchedule(long triggerAtMillis, String key) {
        PreferenceManager preferenceManager = application.getPreferenceManager();
        preferenceManager.storeValue(key, triggerAtMillis, false);
    }

    /**
     * The period is the resource value in seconds, turned into milliseconds, multiplied by the
     * interval entry chosen by the stored registration index. The 1000L literal makes the
     * multiplication run in long arithmetic, so large periods do not overflow int.
     */
    public long getRegistrationReminderPeriod() {
        int currentAuthorizationReminderInterval = getCurrentAuthorizationReminderInterval(application.getPreferenceManager().getRegistrationRemindIndex());
        long remindFillingNotificationPeriod = context.getResources().getInteger(R.integer.Remind_Registration_Period) * 1000L;//seconds to ms
        return remindFillingNotificationPeriod * currentAuthorizationReminderInterval;
    }

    /**
     * Same calculation as getRegistrationReminderPeriod, but with the login period resource and
     * the login reminder index.
     */
    public long getLoginReminderPeriod() {

        int currentAuthorizationReminderInterval = getCurrentAuthorizationReminderInterval(application.getPreferenceManager().getLoginRemindIndex());
        long remindFillingNotificationPeriod = context.getResources().getInteger(R.integer.Remind_Login_Period) * 1000L;//seconds to ms
        return remindFillingNotificationPeriod * currentAuthorizationReminderInterval;
    }


    /**
     * Looks up the multiplier in the authorization_intervals array. An index past the end is
     * clamped to the last entry: with four entries, index 7 reads entry 3, so the delay stops
     * growing once the index runs past the array.
     */
    private int getCurrentAuthorizationReminderInterval(int authorizationRemindIndex) {
        int[] authorizationIntervals = context.getResources().getIntArray(R.array.authorization_intervals);
        return authorizationIntervals[authorizationRemindIndex >= authorizationIntervals.length ? authorizationIntervals.length - 1 : authorizationRemindIndex];
    }

    /**
     * Moves the registration reminder one step further along authorization_intervals for the next
     * period computation; the clamp in getCurrentAuthorizationReminderInterval keeps later steps
     * at the last entry.
     */
    public void updateRegistrationReminderInterval() {
        PreferenceManager preferenceManager = application.getPreferenceManager();
        int i = preferenceManager.getRegistrationRemindIndex() + 1;
        preferenceManager.setRegistrationRemindIndex(i);
    }

    /**
     * Login counterpart of updateRegistrationReminderInterval; it advances the index that
     * getLoginReminderPeriod reads.
     */
    public void updateLoginReminderInterval() {
        PreferenceManager preferenceManager = application.getPreferenceManager();
        int i = preferenceManager.getLoginRemindIndex() + 1;
        preferenceManager.setLoginRemindIndex(i);
    }

	/**
	 * Re-arms each reminder whose stored trigger time is positive. A time already in the past is
	 * still handed to AlarmManager, which fires such alarms right away.
	 */
	public void restoreAlarms() {
		long remindRegistrationAlarm = application.getPreferenceManager().getLongValue(REMIND_TO_REGISTER, false);
		long remindLoginAlarm = application.getPreferenceManager().getLongValue(REMIND_TO_LOGIN, false);
		if (remindRegistrationAlarm > 0) {
			setAlarm(remindRegistrationAlarm, REMIND_TO_REGISTER, getRemindRegistrationPendingIntent(context));
		}
        if (remindLoginAlarm > 0) {
            setAlarm(remindLoginAlarm, REMIND_TO_LOGIN, getRemindLoginPendingIntent(context));
        }
	}

	/**
	 * The request code equals the reminder's notification id, which keeps the registration and
	 * login PendingIntents distinct from each other.
	 */
	public PendingIntent getRemindRegistrationPendingIntent(Context context) {
		return getPendingIntent(context, REMIND_TO_REGISTER, REMIND_REGISTRATION_NOTIFICATION_ID);
	}

	public PendingIntent getRemindLoginPendingIntent(Context context) {
		return getPendingIntent(context, REMIND_TO_LOGIN, REMIND_LOGIN_NOTIFICATION_ID);
	}

	/**
	 * The same context class, request code and intent give back a matching PendingIntent, which
	 * lets AlarmManager.cancel find the alarm set earlier. FLAG_UPDATE_CURRENT replaces the extras
	 * of an existing one instead of creating a second one.
	 */
	private static PendingIntent getPendingIntent(Context context, String valueType, int requestCode) {
		Intent intent = new Intent(context, AuthorizeRemindersReceiver.class);
		intent.putExtra(EXTRAS_KEY_TYPE, valueType);
		return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Protected so a subclass can widen the set of item types that getActivities passes through.
	 */
	protected void initAllowedNotificationsType(){
		allowedActivityTypes.add(NotificationType.VISITOR);
		allowedActivityTypes.add(NotificationType.WINK);
		allowedActivityTypes.add(NotificationType.ASK_FOR_PHOTO);
		allowedActivityTypes.add(NotificationType.ASK_FOR_PHOTO_UPLOADED);
	}

    public NotificationSubscriptionsData getNotificationSubscriptions() {
        return notificationSubscriptions;
    }

    /*
	 * NOTIFICATION DATA OBSERVERS
	 */

	public void onEvent(BusEventLogin event) {
		// From here on, list changes reach the observers and become notifications. The extra true
		// argument on the wink and ask-for managers is passed as given.
		application.getMailManager().addObserver(mailObserver);
		application.getWinkManager().addObserver(winkObserver,true);
        application.getVisitorsManager().addObserver(visitorsObserver);
        // A successful login makes both authorization reminders moot, so they are cancelled as
        // soon as the user is in.
        cancelRemindAuthorizationAlarms();
		application.getAskForManager().addObserver(askForPhotoObserver, true);
	}

    /**
     * Each reminder gets three steps: cancel the pending alarm, remove the reminder if it is
     * already in the status bar, and store 0 so restoreAlarms will not bring it back.
     */
    private void cancelRemindAuthorizationAlarms() {
        // remove reminder registration if user sign up
        application.getAlarmManager().cancel(getRemindRegistrationPendingIntent(application));
        notificationManager.cancel(REMIND_REGISTRATION_NOTIFICATION_ID);
        storeAlarmSchedule(0, REMIND_TO_REGISTER);

        // remove reminder login if user successful login
        application.getAlarmManager().cancel(getRemindLoginPendingIntent(application));
        notificationManager.cancel(REMIND_LOGIN_NOTIFICATION_ID);
        storeAlarmSchedule(0, REMIND_TO_LOGIN);
    }

    /**
     * Mirror of the login handler. Detaching the same observer instances stops new notifications
     * for the logged-out user.
     */
    public void onEvent(BusEventLogout event) {
		application.getMailManager().deleteObserver(mailObserver);
		application.getWinkManager().deleteObserver(winkObserver);
		application.getVisitorsManager().deleteObserver(visitorsObserver);
        application.getAskForManager().deleteObserver(askForPhotoObserver);
		// Replacing the inherited list drops every notification kept for the previous session.
		items = new AdvancedObserverableList<NotificationData>();
		// After logout the login reminder is armed, with its delay taken from the current login
		// index.
		setLoginReminderAlarm();
	}

	/**
	 * Handles three cases. Added messages become notifications, limited to unread inbox mail.
	 * Removed messages take their notifications out of items. A full refresh with no diff lists
	 * removes the notifications of messages that are now read.
	 */
	private AdvancedObserver<List<MailMessage>> getMailObserver() {
		return new AdvancedObserver<List<MailMessage>>() {
			@Override
			public void update(AdvancedObservable<List<MailMessage>> observable, List<MailMessage> data, List<MailMessage> added, List<MailMessage> removed) {
				// Removal below builds fresh NotificationData objects, so it depends on
				// NotificationData equality rather than on object identity.
				if (added != null && !added.isEmpty()) {
					List<NotificationData> notifications = createMailNotifications(added);
					processMultipleNotifications(notifications, NotificationData.NotificationType.MAIL);
				}
				if (removed != null && !removed.isEmpty()) {
					List<NotificationData> notifications = createMailNotifications(removed);
					items.removeAll(notifications);
				}
				// A notification carrying only data and no diff lists is a full refresh; only
				// messages no longer unread are matched for removal, keyed by the same id
				// generateNotificationId gave them when shown.
				if (added == null && removed == null && data != null) {
					List<NotificationData> notifications = new ArrayList<NotificationData>();
					for (MailMessage mm : data) {
						// The probe carries only id and type, which is all removal needs.
						if (!mm.isUnread()) {
							int id = generateNotificationId(NotificationData.NotificationType.MAIL, mm);
							notifications.add(new NotificationData(id, NotificationData.NotificationType.MAIL));
						}
					}
					items.removeAll(notifications);
				}
			}

		};
	}

	/**
	 * Same added and removed handling as the mail observer, without the full-refresh branch.
	 */
	private AdvancedObserver<List<Wink>> getWinkObserver() {
		return new AdvancedObserver<List<Wink>>() {
			@Override
			public void update(AdvancedObservable<List<Wink>> observable, List<Wink> data, List<Wink> added, List<Wink> removed) {
				if (added != null && !added.isEmpty()) {
					List<NotificationData> notifications = createWinkNotification(added);
					processMultipleNotifications(notifications, NotificationData.NotificationType.WINK);
				}
				if (removed != null && !removed.isEmpty()) {
					List<NotificationData> notifications = createWinkNotification(removed);
					items.removeAll(notifications);
				}
			}
		};
	}

	/**
	 * Same handling as the wink observer. Every added batch is processed under the ASK_FOR_PHOTO
	 * type, even when its items are uploaded-photo notices.
	 */
	private AdvancedObserver<List<AskForActivity>> getAskForPhotoObserver() {
		return new AdvancedObserver<List<AskForActivity>>() {
			@Override
			public void update(AdvancedObservable<List<AskForActivity>> observable, List<AskForActivity> data, List<AskForActivity> added, List<AskForActivity> removed) {
				if (added != null && !added.isEmpty()) {
					List<NotificationData> notifications = createAskForNotifications(added);
					processMultipleNotifications(notifications, NotificationData.NotificationType.ASK_FOR_PHOTO);
				}
				if (removed != null && !removed.isEmpty()) {
					List<NotificationData> notifications = createAskForNotifications(removed);
					items.removeAll(notifications);
				}
			}
		};
	}

	/**
	 * Same handling as the wink observer, for profile visitors.
	 */
	private AdvancedObserver<List<Visitor>> getVisitorsObserver() {
		return new AdvancedObserver<List<Visitor>>() {
			@Override
			public void update(AdvancedObservable<List<Visitor>> observable, List<Visitor> data, List<Visitor> added, List<Visitor> removed) {
				if (added != null && !added.isEmpty()) {
					List<NotificationData> notifications = createVisitorNotification(added);
					processMultipleNotifications(notifications, NotificationData.NotificationType.VISITOR);
				}
				if (removed != null && !removed.isEmpty()) {
					List<NotificationData> notifications = createVisitorNotification(removed);
					items.removeAll(notifications);
				}
			}
		};
	}

	/**
	 * Shows a batch from one observer update as a single status-bar entry. Items whose sender is
	 * unknown are first moved to the pending list. When more than one remains, a summary
	 * NotificationData of the type stands in for the batch; for mail it gets a count title and
	 * body. For example, three new mails give a body built from
	 * notification_mail_body_multiple_message with 3.
	 */
	private void processMultipleNotifications(List<NotificationData> notifications, NotificationData.NotificationType type) {
		// The result is the same list object, minus the items moved to pendingNotifications.
		notifications = checkNotificationsDataPersistence(notifications);
		NotificationData data;
		if (notifications != null && !notifications.isEmpty()) {
			items.addAll(notifications);
			// With one item, that item itself is shown, including its title, body and sender.
			if (notifications.size() > 1) {
				data = new NotificationData(type);
			} else {
				data = notifications.get(0);
			}
			if (notifications.size() > 1 && data.getType() == NotificationType.MAIL) {
				String title = context.getResources().getString(R.string.notification_mail_title_multiple_message, context.getResources().getString(R.string.app_name));
				String message = context.getResources().getString(getMultipleMessagegRes(type), notifications.size());
				data.setTitle(title);
				data.setBody(message);
			}
			// The whole list goes into the items, but only data, whether the single item or the
			// summary, reaches the status bar or the bus.
			processNotifications(notifications, data);
		} else {
			Debug.logE(TAG, "Something went wrong during notification process");
		}
		// Counters are refreshed even when nothing was left to show.
		application.getEventBus().post(new BusEventRefreshCounters());
	}

	/**
	 * Gives 0 for any type without a case. The only caller runs it after checking the type is
	 * MAIL.
	 */
	private int getMultipleMessagegRes(NotificationType type) {
		int res = 0;
		switch (type) {
		case MAIL:
			res = R.string.notification_mail_body_multiple_message;
			break;
		case VISITOR:
			res = R.string.notification_visit_body_multiple_message;
			break;
		case WINK:
			res = R.string.notification_wink_body_multiple_message;
			break;
		}
		return res;
	}

	/**
	 * Builds a probe with only id and type and removes the matching entry from items. An
	 * IndexOutOfBoundsException from the list is logged and reported as false.
	 */
	private boolean removeNotificationById(int id, NotificationData.NotificationType type) {
		NotificationData temp = new NotificationData();
		temp.setId(id);
		temp.type = type;

		try {
            return items.remove(temp);
        } catch (IndexOutOfBoundsException e) {
            Debug.logException(e);
        }
        return false;
	}

	private void removeNotification(int id, NotificationData.NotificationType type) {
		removeNotificationById(id, type);
	}

	/**
	 * Returns null for null or empty input, but an empty list when messages exist and none is both
	 * unread and in INBOX.
	 */
	public List<NotificationData> createMailNotifications(List<MailMessage> data) {
		if (data == null || data.isEmpty()) {
			Debug.logE(TAG, "mailbox messages are empty, nothing to notify about");
			return null;
		}
		List<NotificationData> result = new ArrayList<NotificationData>(data.size());
		for (MailMessage mm : data) {
			if (mm.isUnread() && mm.getFolder() == MailFolder.INBOX) {
				result.add(createMailNotification(mm));
			}
		}
		return result;
	}

	/**
	 * The id comes from the message id, so each message has its own id. The body takes the subject
	 * when one exists, otherwise the message body, with HTML removed. The title is set only when
	 * the sender profile is known; otherwise onServerAction fills it in later.
	 */
	public NotificationData createMailNotification(MailMessage data) {
		NotificationData result = new NotificationData(NotificationType.MAIL);
		int id = generateNotificationId(result.getType(), data);
		result.setId(id);
		String body = null;
		if (data.getSubject() != null) {
			body = data.getSubject();
		} else {
			body = data.getBody();
		}

		if (!TextUtils.isEmpty(body)) {
			result.setBody(Utils.getPlainTextFromHtml(body));
		}
		result.setTime(data.getTime());
		result.setData(data);
		result.setIsUnread(data.isUnread());
		String senderId = data.getSenderId();
		result.setSenderId(senderId);
		Profile user = userManager.findUserById(senderId);
		if (user != null) {
			result = fillMailPendingData(result, user);
		}
		return result;
	}

	/**
	 * Puts the sender's login into the title and hands the profile to MailManager.fillPendingUser
	 * for the attached message. Null input comes back unchanged.
	 */
	private NotificationData fillMailPendingData(NotificationData result, Profile user) {
		if (result == null || user == null) {
			return result;
		}
		result.setTitle(context.getResources().getString(R.string.notification_mail_title_single_message, user.getLogin()));
		result.setSenderId(user.getId());
		MailMessage m = (MailMessage) result.getData();
		MailManager.fillPendingUser(m, user);
		return result;
	}

	/**
	 * Every mail shares MAILBOX_NOTIFICATION_ID in the status bar, so cancelling it clears the
	 * mail entry even if other unread mail notifications are still in items.
	 */
	public void cancelMailNotification(MailMessage mailMessage) {
		int id = generateNotificationId(NotificationData.NotificationType.MAIL, mailMessage);
		removeNotification(id, NotificationData.NotificationType.MAIL);
        ((DatingApplication) context.getApplicationContext()).getDatabaseManager().getMessagesDAO().setItemRead(mailMessage);
		// The message is marked read in the local database before the status-bar entry is cleared.
		notificationManager.cancel(MAILBOX_NOTIFICATION_ID);

	}

	/**
	 * Returns null for null or empty input; otherwise one notification per wink, with no
	 * filtering.
	 */
	public List<NotificationData> createWinkNotification(List<Wink> data) {
		if (data == null || data.isEmpty()) {
			Debug.logE(TAG, "mailbox messages are empty, nothing to notify about");
			return null;
		}
		List<NotificationData> result = new ArrayList<NotificationData>(data.size());
		for (Wink wink : data) {
			result.add(createWinkNotification(wink));
		}
		return result;
	}
	
	/**
	 * The id comes from the sender id, so two winks from one sender produce equal ids. The title
	 * is only set when the sender profile is already loaded.
	 */
	private NotificationData createWinkNotification(Wink wink) {
		NotificationData result = new NotificationData(NotificationData.NotificationType.WINK);
		String userId = wink.getSenderId();
		Profile user = userManager.findUserById(userId);
		result.setData(wink);

		if (user != null) {
			result = fillWinkPendingData(result, user);
		}
		// The body is a fixed string resource, not text from the wink.
		String body = context.getString(R.string.notification_wink_body);
		int id = generateNotificationId(result.getType(), wink);
		result.setId(id);
		result.setBody(body);
		result.setTime(wink.getTime());
		result.setSenderId(wink.getSenderId());
        result.setIsUnread(wink.isUnread());
		return result;
	}

    /**
     * Returns null when the activity is neither a photo request nor an uploaded-photo notice. The
     * uploaded check runs second, so it decides the type when both flags are set.
     */
    private NotificationData createAskForNotification(AskForActivity ask) {
        NotificationData result = null;
        if (ask.isAskForAPhoto()) {
            result = new NotificationData(NotificationData.NotificationType.ASK_FOR_PHOTO);
        }
        if(ask.isAskForAPhotoUploaded()){
            result = new NotificationData(NotificationData.NotificationType.ASK_FOR_PHOTO_UPLOADED);
        }
        // Callers such as createAskForNotifications skip this null result.
        if (result == null){
            return null;
        }

        String userId = ask.getSenderId();
        Profile user = userManager.findUserById(userId);
        result.setData(ask);

        if (user != null) {
            result = fillAskForPhotoPendingData(result, user);
        }
        String body="";

        if (ask.isAskForAPhoto()) {
            body = context.getString(R.string.notification_ask_for_photo_body);
        }else if(ask.isAskForAPhotoUploaded()){
            body = context.getString(R.string.notification_ask_photo_uploaded_body);
        }

        int id = generateNotificationId(result.getType(), ask);
        result.setId(id);
        result.setBody(body);
        result.setTime(ask.getTime());
        result.setSenderId(ask.getSenderId());
        result.setIsUnread(ask.isUnread());
        return result;
    }

	/**
	 * Returns null for null or empty input; activities that produce no notification are left out
	 * of the result.
	 */
	public List<NotificationData> createAskForNotifications(List<AskForActivity> data) {
		if (data == null || data.isEmpty()) {
			Debug.logE(TAG, "ask for photo messages are empty, nothing to notify about");
			return null;
		}
		List<NotificationData> result = new ArrayList<NotificationData>(data.size());
		for (AskForActivity ask : data) {
			NotificationData notification = createAskForNotification(ask);
            if (notification != null) {
                result.add(notification);
            }
		}
		return result;
	}

	/**
	 * Unlike the mail, wink and ask-for builders, this one returns an empty list rather than null
	 * for null or empty input.
	 */
	public List<NotificationData> createVisitorNotification(List<Visitor> data) {
		List<NotificationData> result = new ArrayList<NotificationData>();
		if (data == null || data.isEmpty()) {
			return result;
		}
		for (Visitor visit : data) {
			result.add(createVisitorNotification(visit));
		}
		return result;
	}
	
	/**
	 * Built like createWinkNotification: id keyed on the sender id, fixed body text, title only
	 * when the sender profile is known.
	 */
	private NotificationData createVisitorNotification(Visitor visit) {
		NotificationData result = new NotificationData(NotificationData.NotificationType.VISITOR);
		String userId = visit.getSenderId();
		Profile user = userManager.findUserById(userId);
		result.setData(visit);

		if (user != null) {
			result = fillVisitorPendingData(result, user);
		}
		String body = context.getString(R.string.notification_visitor_body);
		int id = generateNotificationId(result.getType(), visit);
		result.setId(id);
		result.setBody(body);
		result.setTime(visit.getTime());
		result.setSenderId(visit.getSenderId());
        result.setIsUnread(visit.isUnread());
		return result;
	}

	/**
	 * Sets the title from the sender's login, then recomputes the id from the sender id, because
	 * the id depends on it. The profile's id is also written back into the visitor object.
	 */
	private NotificationData fillVisitorPendingData(NotificationData result, Profile user) {
		result.setTitle(context.getString(R.string.notification_visitor_title, user.getLogin()));
		result.setSenderId(user.getId());
		int id = generateNotificationId(result.getType(), (Visitor) result.getData());
		result.setId(id);
		((Visitor) result.getData()).setSenderId(user.getId());
		return result;
	}

	/**
	 * Same steps as fillVisitorPendingData, applied to the wink object.
	 */
	private NotificationData fillWinkPendingData(NotificationData result, Profile user) {
		result.setTitle(context.getString(R.string.notification_wink_title, user.getLogin()));
		result.setSenderId(user.getId());
		int id = generateNotificationId(result.getType(), (Wink) result.getData());
		result.setId(id);
		((Wink) result.getData()).setSenderId(user.getId());
		return result;
	}

    /**
     * The title resource depends on the notification type; any other type leaves the title empty.
     * The id is recomputed and the sender id is written back into the activity object, as in the
     * other fill methods.
     */
    private NotificationData fillAskForPhotoPendingData(NotificationData result, Profile user) {
        String title="";
        switch (result.getType()){
            case ASK_FOR_PHOTO:
                title = context.getString(R.string.notification_ask_for_photo_title, user.getLogin());
                break;
            case ASK_FOR_PHOTO_UPLOADED:
                title = context.getString(R.string.notification_ask_photo_uploaded_title, user.getLogin());
                break;
        }
        result.setTitle(title);
        result.setSenderId(user.getId());
        int id = generateNotificationId(result.getType(), result.getData());
        result.setId(id);
        ((AskForActivity) result.getData()).setSenderId(user.getId());
        return result;
    }

    /**
     * Derives the id as key.hashCode() * 3 + type.hashCode(), where the key is the message id for
     * MAIL and the sender id for the other handled types. Enum hashCode is the identity hash, so
     * ids stay stable only within one process run. Integer overflow wraps silently. Any type
     * without a case, ASK_FOR_PHOTO_UPLOADED included, gets 0.
     */
    public int generateNotificationId(NotificationData.NotificationType type, Object object) {
		int result = 0;
		switch (type) {
		case MAIL:
			int mailId = ((MailMessage) object).getId().hashCode();
			result = mailId * 3 + type.hashCode();
			break;
		case VISITOR:
			result = ((Visitor) object).getSenderId().hashCode() * 3 + type.hashCode();
			break;
		case WINK:
			result = ((Wink) object).getSenderId().hashCode() * 3 + type.hashCode();
			break;
	case ASK_FOR_PHOTO:
		result = ((AskForActivity) object).getSenderId().hashCode() * 3 + type.hashCode();
		break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Entry point for one notification. The list first goes through the sender check, but data
	 * itself is still passed on to display even if it was moved to pending.
	 */
	public void processNotifications(NotificationData data) {
		List<NotificationData> temp = new ArrayList<NotificationData>(1);
		temp.add(data);
		processNotifications(checkNotificationsDataPersistence(temp), data);
	}
	
	/**
	 * Adds the surviving items through the base class, then hands data to the status-bar or in-app
	 * path.
	 */
	private void processNotifications(List<NotificationData> notifications, NotificationData data) {
		addItems(notifications);
		processStatusbarNotification(data);
	}

	/**
	 * Moves every item whose sender profile is not in UserManager into pendingNotifications and
	 * removes it from the given list, which is changed in place. It then starts the profile
	 * requests.
	 */
	private List<NotificationData> checkNotificationsDataPersistence(List<NotificationData> temp) {
		Iterator<NotificationData> iterator = temp.iterator();
		while (iterator.hasNext()){
			NotificationData data = iterator.next();
			if(application.getUserManager().findUserById(data.getSenderId()) == null){
				pendingNotifications.add(data);
				iterator.remove();
			}
		}
		
		// Runs even when nothing was moved, so it also re-arms or drops the ProfileAction
		// registration based on the current pending list.
		processPendingNotifications();
		
		return temp;		
	}

	/**
	 * Requests the profile of every pending sender not yet asked for, and keeps a single
	 * ProfileAction registration only while something is pending.
	 */
	private void processPendingNotifications() {
		final List<String> usersToLoad = new ArrayList<String>();
		
		// Unregistering first and registering again only when needed stops duplicate
		// registrations, which would deliver each reply more than once.
		application.getNetworkManager().unregisterServerAction(this, ProfileAction.class);
		if(!pendingNotifications.isEmpty()){
			application.getNetworkManager().registerServerAction(this, ProfileAction.class);	
		}
		
		for(NotificationData data : pendingNotifications){
			String senderId = data.getSenderId();
			// pendingUserIds outlives this call, so a sender already requested earlier is not
			// requested again.
			if(!pendingUserIds.contains(senderId)){
				pendingUserIds.add(senderId);
				usersToLoad.add(senderId);
			}
			
		}
		
		final DatingApplication app = (DatingApplication) context.getApplicationContext();		
		
		// The request is posted to the UI handler, so it runs later on the main thread, not inside
		// this call.
		app.getNetworkManager().getUiHandler().post(new Runnable() {
			@Override
			public void run() {
				app.getNetworkManager().requestUserInfo(usersToLoad, TAG+".processPendingNotifications");
			}
		});
				
	}

	/**
	 * Reacts only to successful replies for ids this class asked for. Each pending notification
	 * from that sender is completed with the profile by its type. If the profile is still missing,
	 * the notification is dropped from pending. Completed ones leave pending and are shown again
	 * through processNotifications, which now finds the sender.
	 */
	public void onServerAction(ProfileAction action) {
		String userId = action.getUserId();
		if(action.isSuccess() && userId != null && pendingUserIds.contains(userId)){
			pendingUserIds.remove(userId);
			Profile user = application.getUserManager().findUserById(action.getUserId());
			
			List<NotificationData> currentNotifications = new ArrayList<NotificationData>();
			Set<NotificationData> readyNotifications = new HashSet<NotificationData>();
			
			Set<NotificationData> otherNotificationsToShow = new HashSet<NotificationData>();
			List<NotificationData> mailNotificationsToShow = new ArrayList<NotificationData>();
			Set<NotificationData> winkNotificationsToShow = new HashSet<NotificationData>();
			Set<NotificationData> visitorNotificationsToShow = new HashSet<NotificationData>();
            Set<NotificationData> askForPhotoNotificationsToShow = new HashSet<NotificationData>();

			// Collects all pending notifications that should be updated and show
			
			currentNotifications.addAll(pendingNotifications);
			// The loop runs over a copy, so pendingNotifications can be changed inside it.
			for(NotificationData data : currentNotifications){
				if (data.getSenderId().equals(userId)){					
					
					// A success reply that still leaves no cached profile means the notifications
					// can never get a title; they are discarded.
					if(user == null){
						pendingNotifications.remove(data);
						continue;
					}
					
					data.setSenderId(user.getId());
					NotificationData tempNData = null;
					
					// Types without a case stay in pendingNotifications.
					switch (data.getType()){
					case MAIL:
						tempNData = fillMailPendingData(data, user);
						if (tempNData != null){
							mailNotificationsToShow.add(tempNData);
						}
						break;
					case VISITOR:
						visitorNotificationsToShow.add(fillVisitorPendingData(data,user));
						break;
							case WINK:
						winkNotificationsToShow.add(fillWinkPendingData(data,user));
						break;
					case ASK_FOR_PHOTO:
                    case ASK_FOR_PHOTO_UPLOADED:
						askForPhotoNotificationsToShow.add(fillAskForPhotoPendingData(data,user));
						break;
					}
					
					
				}
			}

			// removes ready notifications from pendingNotifications		
			pendingNotifications.removeAll(readyNotifications);
			pendingNotifications.removeAll(otherNotificationsToShow);
			pendingNotifications.removeAll(mailNotificationsToShow);
			pendingNotifications.removeAll(winkNotificationsToShow);
			pendingNotifications.removeAll(visitorNotificationsToShow);
            pendingNotifications.removeAll(askForPhotoNotificationsToShow);

			// The ProfileAction registration is dropped once nothing is waiting, so later profile
			// replies are ignored.
			if(pendingNotifications.isEmpty()){
				application.getNetworkManager().unregisterServerAction(this, ProfileAction.class);
			}

			// show all collected notifications	
			for(NotificationData data : readyNotifications){
				processNotifications(data);
			}

			for(NotificationData data : otherNotificationsToShow){
				processNotifications(data);
			}
			for(NotificationData data : winkNotificationsToShow){
				processNotifications(data);
			}
			for(NotificationData data : visitorNotificationsToShow){
				processNotifications(data);
			}
			
			for(NotificationData data : mailNotificationsToShow){
				processNotifications(data);
			}
            for(NotificationData data : askForPhotoNotificationsToShow){
                processNotifications(data);
            }
				
			
			// Processing above can add entries to pending again, so registration and requests are
			// checked once more.
			processPendingNotifications();
		}
	}
	
	/**
	 * Without UI, a notification with a known sender waits in pending while the sender's photo
	 * loads, and is shown only after NotificationImageTarget gets the bitmap. Without a known
	 * sender, only MAIL and the activity, sign-up and login types are shown at once; the rest are
	 * not shown. With UI, the data goes out as a bus event.
	 */
	private void processStatusbarNotification(NotificationData data) {
		if (data != null) {
			if (!application.isHaveUI()) {
				String userId = data.getSenderId();
				Profile senderLocal = application.getUserManager().findUserById(userId);
				if (senderLocal != null) {
					// It stays pending until the image callback removes it, whether the load
					// succeeds or fails.
					pendingNotifications.add(data);
					String photo = senderLocal.getPrimaryPhoto().getPreviewUrl();
					NotificationImageTarget target = new NotificationImageTarget(data);
					application.getResourceManager().requestBitmapUiThread(photo, target);
				} else if(data.getType() == NotificationType.MAIL
						|| data.getType() == NotificationType.SHOW_ACTIVITIES
						|| data.getType() == NotificationType.SHOW_SIGN_UP
						|| data.getType() == NotificationType.SHOW_LOGIN){
							// these notifications may come without a known sender
					showStatusbarNotification(data);
				}
			} else {
				processNotificationInUI(data);
			}
		}	
	}
	
	/**
	 * Protected so a subclass can change how a notification is shown while the app has UI; the
	 * default posts BusEventShowNotification.
	 */
	protected void processNotificationInUI(NotificationData data) {
		BusEventShowNotification event = new BusEventShowNotification(data);
		application.getEventBus().post(event);
	}

	/**
	 * Gives 0 for types without an icon; showStatusbarNotification then falls back to the chat
	 * icon.
	 */
	protected int getNotificationIcon(NotificationType type) {
		switch (type) {
		case MAIL:
		case WINK:
			return R.drawable.ic_notification_chat;
		case VISITOR:
			return R.drawable.ic_notification_visitor;
		case ASK_FOR_PHOTO:
        case ASK_FOR_PHOTO_UPLOADED:
			return R.drawable.ic_notification_ask_photo;
		case SHOW_ACTIVITIES:
			return R.drawable.ic_notification_favorite;
		default:
			return 0;
		}
	}

	/**
	 * For mail, the ticker uses the untruncated title and body from data. For the other
	 * sender-based types, it uses the truncated title and body only when the sender id is null;
	 * otherwise it names the sender's login. Other types get an empty ticker.
	 */
	protected String getTickerText(NotificationData data, String title, String body) {
		String result = "";
		Profile senderLocal = application.getUserManager().findUserById(data.getSenderId());
		switch (data.getType()) {
		case MAIL:
			result = data.getTitle() + ": " + data.getBody();
			break;
		case VISITOR:
			if(data.getSenderId() == null){
				result = title + ": " + body;
			}else{
				result = context.getResources().getString(R.string.notification_visitor_ticker, senderLocal.getLogin());
			}
			break;
		case WINK:
			if(data.getSenderId() == null){
				result = title + ": " + body;
			}else{
				result = context.getResources().getString(R.string.notification_wink_ticker, senderLocal.getLogin());
			}
			break;
        case ASK_FOR_PHOTO:
            if (data.getSenderId() == null) {
                result = title + ": " + body;
            } else {
                result = context.getResources().getString(R.string.notification_ask_for_photo_ticker, senderLocal.getLogin());
            }
            break;
        case ASK_FOR_PHOTO_UPLOADED:
            if (data.getSenderId() == null) {
                result = title + ": " + body;
            } else {
                result = context.getResources().getString(R.string.notification_ask_photo_uploaded_ticker, senderLocal.getLogin());
            }
            break;
		default:
			result = "";
			break;
		}
		return result;
	}

	/**
	 * Image shown in the notification layout when data has no loaded picture; 0 for types without
	 * a case.
	 */
	protected int getStubId(NotificationData data) {
		switch (data.getType()) {
		case MAIL:
		case WINK:
			return R.drawable.ic_notification_chat_stub;
		case VISITOR:
			return R.drawable.ic_notification_visitor_stub;
		case ASK_FOR_PHOTO:
        case ASK_FOR_PHOTO_UPLOADED:
			return R.drawable.ic_notification_ask_photo_stub;
		case SHOW_ACTIVITIES:
			return R.drawable.ic_notification_favorite_stub;
		case SHOW_SIGN_UP:
		case SHOW_LOGIN:
			return R.drawable.icon;
		default:
			return 0;
		}
	}
	
	/**
	 * The notification id doubles as the request code, so each status-bar entry gets its own
	 * PendingIntent. FLAG_UPDATE_CURRENT lets a reused id, such as the mailbox one, carry the
	 * newest extras.
	 */
	private PendingIntent getPendingIntentForNotification (int id, Intent actionIntent, Class activityClass) {
		actionIntent.setClass(context, activityClass);
		return PendingIntent.getActivity(context, id, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Protected so a subclass can send taps to another activity; sign-up and login reminders use
	 * getAuthActivityClass instead.
	 */
	protected Class getStartActivityClass() {
		return application.getFragmentMediator().getMainActivityClass();
	}

    protected Class getAuthActivityClass() {
        return application.getFragmentMediator().getAuthActivityClass();
    }
	
	/**
	 * Builds and posts a status-bar notification with the custom notification_statusbar layout.
	 * Title and body are cut to NOTIFICATION_STRING_LENGTH. Then the id, icon, extras and target
	 * activity are chosen by type, and the layout gets the time, the picture or stub, and the
	 * icon. Any exception from alert setup or from posting is logged, not thrown.
	 */
	@SuppressWarnings("deprecation")
	private void showStatusbarNotification(NotificationData data) {
		Notification notification = new Notification();
		setupNotificationLed(notification);
		notification.when = System.currentTimeMillis();
		Intent actionIntent = new Intent();
		actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int notificationId = data.getId();
		// Truncating here also shortens the ticker for types that fall back to title and body.
		String title = checkNotificationString(data.getTitle());
		String body = checkNotificationString(data.getBody());
		notification.icon = getNotificationIcon(data.getType());
		notification.tickerText = getTickerText(data, title, body);
		Class activityClass = getStartActivityClass();
		// By default the id is the data's own id and the target is the start activity; the cases
		// below override either one where needed.
		switch (data.getType()) {
		case MAIL:
			// use ONCE notification ID for user messages
			notificationId = MAILBOX_NOTIFICATION_ID;
			actionIntent.putExtra(NOTIFICATION_ACTION, ACTION_MAIL);
			// get MailMessage object if it is mail notification
			actionIntent.putExtra(MailMessage.class.getName(), (MailMessage) data.getData());
			break;
		case VISITOR:
			notification.icon = R.drawable.ic_notification_visitor;
			actionIntent.putExtra(Profile.class.getName(), data.getSenderId());
			actionIntent.putExtra(NOTIFICATION_ACTION, ACTION_VISITOR);
			break;
		case WINK:
			notification.icon = R.drawable.ic_notification_wink;
			actionIntent.putExtra(Profile.class.getName(), data.getSenderId());
			actionIntent.putExtra(NOTIFICATION_ACTION, ACTION_WINK);
			break;
		case ASK_FOR_PHOTO:
			notification.icon = R.drawable.ic_notification_ask_photo;
			actionIntent.putExtra(Profile.class.getName(), data.getSenderId());
			actionIntent.putExtra(NOTIFICATION_ACTION, ACTION_ASK_FOR);
			break;
        case ASK_FOR_PHOTO_UPLOADED:
            notification.icon = R.drawable.ic_notification_ask_photo;
            actionIntent.putExtra(Profile.class.getName(), data.getSenderId());
            actionIntent.putExtra(NOTIFICATION_ACTION, ACTION_ASK_FOR_UPLOADED);
            break;
        case SHOW_ACTIVITIES:
            actionIntent.putExtra(NOTIFICATION_ACTION, ACTION_ACTIVITIES);
            break;
        case SHOW_SIGN_UP:
            notification.icon = R.drawable.icon;
            // The reminder types reuse the reminder ids, so cancelRemindAuthorizationAlarms can
            // remove a shown reminder by id.
            notificationId = REMIND_REGISTRATION_NOTIFICATION_ID;
            actionIntent.putExtra(NOTIFICATION_ACTION, ACTION_SIGN_UP);
            activityClass = getAuthActivityClass();
            break;
        case SHOW_LOGIN:
            notification.icon = R.drawable.icon;
            notificationId = REMIND_LOGIN_NOTIFICATION_ID;
            actionIntent.putExtra(NOTIFICATION_ACTION, ACTION_LOGIN);
            activityClass = getAuthActivityClass();
            break;
		}
		
		// The type name goes along as a string, so the receiver can rebuild the enum with valueOf.
		actionIntent.putExtra(NotificationType.class.getName(), data.getType().toString());
		notification.contentIntent = getPendingIntentForNotification(notificationId, actionIntent, activityClass);
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_statusbar);
		rv.setTextViewText(R.id.notification_title, title);
		rv.setTextViewText(R.id.notification_body, body);
		// The shown time is the moment of posting, not the time of the notification's data.
		rv.setTextViewText(R.id.notification_time, DateTimeUtils.HH_MM_FORMATTER.format(new Date()));
		if (data.getPicture() != null) {
			rv.setImageViewBitmap(R.id.notification_image, data.getPicture());
		} else {
			rv.setImageViewResource(R.id.notification_image, getStubId(data));
		}
		
		// Types without their own icon would otherwise post with icon 0, which the small icon and
		// the layout icon both need.
		if (notification.icon == 0) {
			notification.icon = R.drawable.ic_notification_chat;
		}
		
		rv.setImageViewResource(R.id.notification_icon, notification.icon);
		notification.contentView = rv;

		// Auto-cancel removes the entry from the status bar once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		try {
			Debug.logD(TAG, String.format("notification: id=%d, action=%s", notificationId, data.getType(), toString()));
			assignNotificationAlert(notification, data);
			notificationManager.notify(notificationId, notification);
		} catch (Exception e) {
			Debug.logException(e);
		}
	}

	/**
	 * LED color and on/off timings come from resources, so each app built on this SDK can set its
	 * own.
	 */
	private void setupNotificationLed(Notification notification) {
		notification.ledARGB = context.getResources().getColor(R.color.Notification_LED);
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.ledOnMS = context.getResources().getInteger(R.integer.Notification_LED_OnMS);
		notification.ledOffMS = context.getResources().getInteger(R.integer.Notification_LED_OffMS);
	}

	/**
	 * Posts a plain text notification under the caller's id, with the app name as title. The
	 * caller chooses the id, so reusing one replaces an earlier entry.
	 */
	@SuppressWarnings("deprecation")
	public void showStatusBarNotification(String text, int id, Intent activityRun) {
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setAutoCancel(true)
				.setContentText(text)
				.setContentIntent(PendingIntent.getActivity(context, 0, activityRun, Intent.FLAG_ACTIVITY_NEW_TASK))
				.setWhen(System.currentTimeMillis())
				.setContentTitle(application.getString(R.string.app_name)).build();
		setupNotificationLed(notification);
		notificationManager.notify(id, notification);
	}

	/**
	 * Vibration is always added. The default notification sound is added only for mail, and only
	 * when the boolean resource turns it on.
	 */
	protected void assignNotificationAlert(Notification notification, NotificationData data) {
		if (application.getResources().getBoolean(R.bool.NotificationManger_assignNotificationAlert_specialAlertForMail) && data.getType() == NotificationType.MAIL) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		} else {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

	}

	/**
	 * Clears every status-bar entry this app posted, reminders and mailbox included.
	 */
	public void cancelStatusbarNotifications() {
		notificationManager.cancelAll();
	}

	/**
	 * For example, a 45-character title becomes its first 30 characters plus "...", 33 characters
	 * in all. Null and short strings come back unchanged.
	 */
	private String checkNotificationString(String incommingString) {
		String result = incommingString;
		if (incommingString != null && incommingString.length() > NOTIFICATION_STRING_LENGTH) {
			result = incommingString.substring(0, NOTIFICATION_STRING_LENGTH) + "...";
		}
		return result;
	}

	/**
	 * Builds a temporary system notification and looks up the text color the system uses for it.
	 */
	@SuppressWarnings("unused")
	private Integer findNotificationColor() {
		Notification tempNotification = null;
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(android.R.drawable.ic_notification_clear_all);
		builder.setTicker("t_e_x_t_to_s_e_a_r_c_h");
		builder.setAutoCancel(true);
		// The same marker is used as title and text, so any TextView showing it belongs to the
		// system template; the text color of that TextView is the one wanted.
		String text = "t_e_x_t_to_s_e_a_r_c_h";
		builder.setContentTitle(text);
		builder.setContentText(text);
		tempNotification = builder.build();
		LinearLayout lt = new LinearLayout(context);
		// Inflating the notification's contentView into a throwaway layout gives real views to
		// search.
		ViewGroup tempViewGroup = (ViewGroup) tempNotification.contentView.apply(context, lt);
		return findNotificationColor(text, tempViewGroup);
	}

	/**
	 * Searches depth-first and returns the default text color of the first TextView whose text
	 * equals the marker, or null when the search finds none.
	 */
	private Integer findNotificationColor(CharSequence seqToSearch, ViewGroup userNotification) {
		for (int i = 0; i < userNotification.getChildCount(); i++) {
			if (userNotification.getChildAt(i) instanceof TextView) {
				TextView v = (TextView) userNotification.getChildAt(i);
				String text = v.getText().toString();
				if (seqToSearch.equals(text)) {
					return v.getTextColors().getDefaultColor();
				}
			} else if (userNotification.getChildAt(i) instanceof ViewGroup) {
				return findNotificationColor(seqToSearch, (ViewGroup) userNotification.getChildAt(i));
			}
		}
		return null;
	}

	/**
	 * Orders by time, newest first: a later time compares as smaller. A null argument throws
	 * NullPointerException.
	 */
	@Override
	protected Comparator<NotificationData> buildComparator() {
		return new Comparator<NotificationData>() {
			@Override
			public int compare(NotificationData lhs, NotificationData rhs) {
				if (lhs == null || rhs == null) {
					throw new NullPointerException("Could not compare NotificationData to null");
				}
				if (lhs.getTime() > rhs.getTime()) {
					return -1;
				} else if (lhs.getTime() < rhs.getTime()) {
					return 1;
				} else {
					return 0;
				}
			}
		};
	}

	/**
	 * Indexes are positions in the list getActivities returns; each lookup rebuilds that list, and
	 * positions at or past its end are ignored. The chosen items are grouped by type, and each
	 * group goes to its owning manager in one batch; other types, such as MAIL, are passed over.
	 */
	public void deleteNotifications(List<Integer> indexes) {
		List<Wink> winks = new ArrayList<Wink>();
		List<Visitor> visitors = new ArrayList<Visitor>();
		List<AskForActivity> askFors= new ArrayList<AskForActivity>();

		List<NotificationData> notificationDataArrayList = new ArrayList<>(indexes.size());
		for (Integer index : indexes) {
			// Only the upper bound is checked.
			if (index < getActivities().size())
				notificationDataArrayList.add(getActivities().get(index));
		}
		for (NotificationData notificationData : notificationDataArrayList) {
			switch (notificationData.getType()) {
				case VISITOR:
					visitors.add((Visitor) notificationData.getData());
					break;
				case WINK:
					winks.add((Wink) notificationData.getData());
					break;
				case ASK_FOR_PHOTO:
                case ASK_FOR_PHOTO_UPLOADED:
					askFors.add((AskForActivity) notificationData.getData());
					break;
			}
		}
		// Each manager is called even with an empty list.
		application.getWinkManager().deleteWinks(winks);
		application.getVisitorsManager().deleteVisitors(visitors);
		application.getAskForManager().deleteAskFor(askFors);
	}

	/**
	 * Removes the single item from its owning manager. That manager's observer then reports it as
	 * removed, which takes the notification out of items. Types without a case do nothing.
	 */
	public void deleteNotification(NotificationData notificationData) {
		switch (notificationData.getType()){
			case VISITOR:
				application.getVisitorsManager().removeItem((Visitor) notificationData.getData());
				break;
			case WINK:
				application.getWinkManager().removeItem((Wink) notificationData.getData());
				break;
			case ASK_FOR_PHOTO:
			case ASK_FOR_PHOTO_UPLOADED:
				application.getAskForManager().removeItem((AskForActivity) notificationData.getData());
				break;
		}
	}

	/***
	 * Returns Unread activities from datasource<br>
	 * {@link #getActivities()}
	 */
	public List<NotificationData> getUnreadActivities(){
		List<NotificationData> result;
		List<NotificationData> activities = getActivities();
		
		result = new ArrayList<NotificationData>(activities.size());
		
		for(NotificationData data:activities){
			if(data.isUnread()){
				result.add(data);
			}
		}
		
		return result;
	}
	
	/**
	 * Returns all visitor, wink and ask for photo notifications<br>
	 * Note:<br>
	 * This method calls getItems of the visitors, winks and ask for managers directly and adds
	 * the allowed activity types from items; duplicates are removed through a set.
	 */
	public List<NotificationData> getActivities(){
		// Notifications are rebuilt from the current visitor, wink and ask-for lists on every
		// call, so titles depend on which sender profiles are loaded at that moment.
		List<NotificationData> result = new ArrayList<NotificationData>();

        List<NotificationData> tempList = application.getNotificationManager().createVisitorNotification(application.getVisitorsManager().getItems());
		if (tempList != null) {
			result.addAll(tempList);
		}
		
		tempList = application.getNotificationManager().createWinkNotification(application.getWinkManager().getItems());
		if (tempList != null) {
			result.addAll(tempList);
		}

		tempList = application.getNotificationManager().createAskForNotifications(application.getAskForManager().getItems());
		if (tempList != null) {
			result.addAll(tempList);
		}
		
		// Items of allowed types are added as well, and duplicates of the rebuilt entries are
		// merged by the set below.
		List<NotificationData> readItems = getItems();
		
		
		for(NotificationData data : readItems) {

			if(allowedActivityTypes.contains(data.getType())) {
				result.add(data);
			}
		}
		
		// Deduplication relies on NotificationData equals and hashCode, and HashSet iteration
		// order is unspecified, so the result is not sorted by time.
		HashSet<NotificationData> set = new HashSet<NotificationData>(result);
		result.clear();
		result.addAll(set);
		set.clear();
		return result;
	}

    /**
     * Image callback for one notification waiting in pendingNotifications. Either way the
     * notification leaves the pending list; it is shown in the status bar only when the bitmap
     * arrives.
     */
    private class NotificationImageTarget extends PicassoTarget {
        private NotificationData notification;
        public NotificationImageTarget(NotificationData data) {
            this.notification = data;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The bitmap set here is used by showStatusbarNotification in place of the stub image.
            notification.setPicture(bitmap);
            pendingNotifications.remove(notification);
            showStatusbarNotification(notification);
        }
        @Override
        public void onBitmapFailed(Drawable drawable) {
            // On failure the notification is dropped without being shown.
            pendingNotifications.remove(notification);
        }
    }

    /**
     * Called from the constructor, so the factory comes from the application's UI constructor
     * before any notification is handled.
     */
    public NotificationViewFactory getNotificationViewFactory() {
		return application.getUiConstructor().createNotificationViewFactory(context);
	}

    /**
     * Failed replies keep the previous subscription data.
     */
    public void onServerAction(NotificationSubscriptionsAction action) {
        if(action.isSuccess()) {
            updateSubscriptions(action.getResponse().getData());
        }
    }

    /**
     * Stores the new data in memory and in preferences, so the next constructor call starts from
     * it.
     */
    private void updateSubscriptions(NotificationSubscriptionsData response) {
        notificationSubscriptions = response;
        preferenceManager.setNotificationSubscriptionData(notificationSubscriptions);
    }
}
