/*
 * Turns push payloads from Firebase or from test messages into in-app notification events or tray
 * notifications, and reports their delivery and clicks to the server. Rich payloads go straight to
 * the tray. Other payloads wait while the sender's profile is requested, and the matching
 * ProfileAction response builds a gendered message through the factory. handleNotification then
 * routes each message by app state: a bus event when the UI is up, a deferred list while the
 * payment screen shows, or the tray otherwise. A message with a picture URL waits, keyed by URL,
 * until the image callback shows it with or without the bitmap.
 */
package com.apps.sdk.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.Builder;
import android.text.TextUtils;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventOpenNotification;
import com.apps.sdk.events.BusEventShowNotification;
import com.apps.sdk.gcm.BasePushMessage;
import com.apps.sdk.gcm.PushNotificationDataFactory;
import com.apps.sdk.gcm.PushTapAction;
import com.apps.sdk.gcm.PushTapActionDeepLink;
import com.apps.sdk.gcm.PushTapActionUrl;
import com.apps.sdk.gcm.RichPushMessage;
import com.apps.sdk.gcm.ShowMailPushMessage;
import com.apps.sdk.listener.PicassoTarget;
import com.apps.sdk.model.NotificationData;
import com.apps.sdk.model.TestPushMessage;
import com.apps.sdk.util.Debug;
import com.apps.sdk.util.TesterLogger;
import com.apps.sdk.util.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import tn.network.core.models.data.profile.Gender;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.PushRegisterAction;
import tn.phoenix.api.actions.TrackPushClickAction;
import tn.phoenix.api.actions.TrackPushDeliveryAction;

/**
 * Manager for processing push-notifications
 */
public class PushMessageManager {
	private static final String KEY_BODY = "body";
	public static final String GCM_SECRET_TOKEN = "YOUR_GCM_SECRET_TOKEN";
	private static final String KEY_TYPE = "type";
	private static final String KEY_TC = "tc";
	private static final String KEY_USER_ID = "userID";
	private static final String KEY_MUTABLE = "mutable-content";
	private static final String KEY_MEDIA_URL = "mediaUrl";
	private static final String KEY_MEDIA_TYPE = "mediaType";
	private static final String KEY_TITLE_TEXT = "title";
	private static final String KEY_SUBTITLE = "subtitle";

	public static final String ACTION_HANDLE_PUSH = "com.apps.sdk.HANDLE_PUSH";
	protected static final String TAG = "PushMessageManager";
	private static final String KEY_MESSAGE = "message";
	private static final java.lang.String KEY_IMAGE_URL = "image";
	public static final String KEY_PUSH_MESSAGE = "data";
	public static final String KEY_PUSH_MESSAGE_ACTION = "action";
	public static final String KEY_CURRENT_USER = "current_user";
	public static final String KEY_DEEPLINK = "deeplink";

	protected DatingApplication application;
	/**
	 * Messages held back while only the payment screen has the UI; processMassagesFromPaymentBG
	 * replays and empties it.
	 */
	private List<BasePushMessage> pendingPaymentBGPushMessages = new ArrayList<BasePushMessage>();
	private PushNotificationDataFactory pushNotificationDataFactory;
	/**
	 * UI notifications waiting for their picture, keyed by image URL; each URL's list is consumed
	 * front to back, one entry per image callback, and the key is dropped when its last entry is
	 * used.
	 */
	private HashMap<String, List<NotificationData>> pendingUINotificationDataMap = new HashMap<String, List<NotificationData>>();
	/**
	 * Same scheme as the UI map but holding tray notification builders, shared by plain image URLs
	 * and rich media URLs.
	 */
	private HashMap<String, List<Builder>> pendingBGNotificationsMap = new HashMap<String, List<Builder>>();
	/**
	 * Sender ids whose profiles are still awaited. The whole list is sent with every profile
	 * request, and an id is added only once however many messages from that sender wait.
	 */
	private List<String> pendingUserIds = new CopyOnWriteArrayList<String>();
	/**
	 * Non-rich Firebase messages in arrival order; each ProfileAction response whose origin is not
	 * "handleTestMessage" takes the oldest one.
	 */
	private Queue<RemoteMessage> listRemoteMessages = new LinkedList<RemoteMessage>();
	/**
	 * Non-rich test messages, paired in order with ProfileAction responses whose origin is
	 * "handleTestMessage".
	 */
	private Queue<TestPushMessage> listPushMessages = new LinkedList<TestPushMessage>();

	/**
	 * The cast requires the app's Application class to be a DatingApplication.
	 */
	public PushMessageManager(Context context) {
		application = (DatingApplication) context.getApplicationContext();
		pushNotificationDataFactory = createPushNotificationDataFactory(context);
		// Registering with the bus and the network manager is what makes the onEvent and
		// onServerAction methods below receive calls.
		application.getEventBus().register(this);
		application.getNetworkManager().registerServerActions(this);
		// Rich notification buttons that are not deep links broadcast ACTION_HANDLE_PUSH, which
		// this receiver handles.
		Utils.registerPrivateReceiver(application, new HandleNotificationBroadcastReceiver(),
				new IntentFilter(ACTION_HANDLE_PUSH));

	}

	public void onEvent(BusEventLogin event) {
		// Registration runs on a background thread after each login, so the token lookup and the
		// network request stay off the main thread.
		new AsyncTask() {

			@Override
			protected Object doInBackground(Object[] params) {
				registerGCM();
				return null;
			}

		}.execute();

	}

	/**
	 * This method build the pushed notification data factory.
	 */
	protected PushNotificationDataFactory createPushNotificationDataFactory(Context context) {
		return new PushNotificationDataFactory(context);
	}

	/**
	 * Handle gcm registration.
	 */
	public void registerGCM() {
		try {
			// The token can be null when Firebase has none yet; sendGCMRegId then sends nothing,
			// and any exception here is only logged.
			String registrationId = FirebaseInstanceId.getInstance().getToken();
			sendGCMRegId(registrationId);
		} catch (Exception e) {
			Debug.logException(e);
		}
	}

	public void unregisterGCM() {
		try {
			// Any failure is only logged; nothing is reported to the server here.
			FirebaseInstanceId.getInstance().deleteInstanceId();
		} catch (IOException e) {
			Debug.logException(e);
		}
	}

	private Intent getPushIntent() {
		// Only the component class name of this intent is used, by the notification builders.
		return new Intent(application, application.getFragmentMediator()
				.getMainActivityClass());
	}

	/**
	 * Handle firebase message. Rich messages are shown directly, others wait
	 * for the sender's profile to be loaded.
	 */
	public void handleFcmMessage(RemoteMessage messageData) {
		TesterLogger.getInstance().logPushDelivery();
		messageData.getFrom();
		final Map<String, String> data = messageData.getData();
		// A missing id is only reported; the message is still processed with a null or empty tc.
		if (TextUtils.isEmpty(data.get(getIdKey()))) {
			Debug.logToCrashlytics(application, new Exception(
					"Received push message without id"));
		}
		// The presence of the mutable-content key alone, whatever its value, marks a rich message;
		// rich messages skip the profile lookup and are dropped entirely when incoming messages
		// are not allowed.
		if (data.containsKey(KEY_MUTABLE)) {
			if (application.getUserManager().isIncomingAllowed()) {
				final RichPushMessage msg = new RichPushMessage(R.drawable.icon, R.drawable.icon, data.get(KEY_TITLE_TEXT));
				msg.setTc(data.get(getIdKey()));
				msg.setSubTitle(data.get(KEY_SUBTITLE));
				// The body arrives as HTML and is reduced to plain text for the notification.
				msg.setMessage(Utils.getPlainTextFromHtml(data.get(KEY_BODY)));
				msg.setMediaUrl(data.get(KEY_MEDIA_URL));
				msg.setMediaType(data.get(KEY_MEDIA_TYPE));
				handleNotification(msg);
			}
		} else {
			// The response is later matched to this queue by order, not by user id.
			listRemoteMessages.add(messageData);
			String userId = data.get(getUserIdKey());

			if (!pendingUserIds.contains(userId)) {
				pendingUserIds.add(userId);
			}

			// Every pending id is requested again each time; any origin other than
			// "handleTestMessage" sends the response to the Firebase branch of onServerAction.
			application.getNetworkManager().requestUserInfo(pendingUserIds, "PushMessageManager.processPushNotifications");
		}
	}

	public void handleTestMessage(TestPushMessage testPushMessage) {
		// Mirrors handleFcmMessage: rich messages are built and shown at once, others wait for the
		// sender profile, but here rich ones skip the incoming-allowed check.
		if (testPushMessage.isRich()) {
			final RichPushMessage msg = new RichPushMessage(R.drawable.icon, R.drawable.icon, testPushMessage.getTitle());
			msg.setTc(testPushMessage.getTc());
			msg.setSubTitle(testPushMessage.getSubtitle());
			msg.setMediaUrl(testPushMessage.getMediaUrl());
			msg.setMessage(Utils.getPlainTextFromHtml(testPushMessage.getMessage()));
			msg.setVibrate(testPushMessage.getVibrate());
			TestPushMessage.Lights testLights = testPushMessage.getLights();
			if (testLights != null) {
				// Color.parseColor throws IllegalArgumentException for a colour string it cannot
				// parse, which ends this method before anything is shown.
				RichPushMessage.LightParams lights = new RichPushMessage.LightParams(Color.parseColor(testLights.getArgb()), testLights.getOnMs(), testLights.getOffMs());
				msg.setLights(lights);
			}

			// Only a deeplink tap action sets the message action and user id; other tap action
			// types leave them unset.
			if ((testPushMessage.getTapAction() != null) && (testPushMessage.getTapAction().getType().equals("deeplink"))) {
				msg.setAction(getCurrentAction(testPushMessage.getTapAction().getDeeplink()));
				msg.setUserId(testPushMessage.getTapAction().getUserId());
			}
			if (testPushMessage.getActions() != null) {
				// Buttons of type "deeplink" open the app, buttons of type "url" carry a URL, and
				// any other type is skipped without a button.
				for (TestPushMessage.ButtonAction testButtonAction : testPushMessage.getActions()) {
					if (testButtonAction.getType().equals("deeplink")) {
						PushTapActionDeepLink actionDeepLink = new PushTapActionDeepLink(testButtonAction.getTc(), testButtonAction.getTitle(), testButtonAction.getUserId(), testButtonAction.getDeeplink());
						msg.addAction(actionDeepLink);
					} else if (testButtonAction.getType().equals("url")) {
						PushTapActionUrl actionUrl = new PushTapActionUrl(testButtonAction.getTc(), testButtonAction.getTitle());
						actionUrl.setUrl(testButtonAction.getUrl());
						msg.addAction(actionUrl);
					}
				}
			}
			handleNotification(msg);
		} else {
			listPushMessages.add(testPushMessage);
			String userId = testPushMessage.getUserId();

			if (!pendingUserIds.contains(userId)) {
				pendingUserIds.add(userId);
			}

			application.getNetworkManager().requestUserInfo(pendingUserIds, "handleTestMessage");
		}
	}

	/**
	 * Pairs each profile response with the oldest queued message of the source chosen by the
	 * request origin, then builds a message for the sender's gender through the factory.
	 */
	public void onServerAction(ProfileAction action) {
		String userId = action.getUserId();
		if ("handleTestMessage".equals(action.getRequestOrigin())) {
			// The message leaves the queue before the checks, so a failed or unmatched response
			// still discards one queued message.
			TestPushMessage testPushMessage = listPushMessages.poll();
			if (action.isSuccess() && userId != null
					&& pendingUserIds.contains(userId) && testPushMessage != null) {
				// Removing the id lets a later message from the same sender add it to a fresh
				// request.
				pendingUserIds.remove(userId);
				String type = testPushMessage.getType();
				// After a successful profile load the user manager holds this user, and its gender
				// picks the factory's wording.
				Gender otherGender = application.getUserManager()
						.findUserById(userId).getGender();
				BasePushMessage.PushAction baseAction = getCurrentAction(type);
				// isNotificationEnabled can be overridden per action; by default it only checks
				// whether incoming messages are allowed.
				if (isNotificationEnabled(baseAction)) {
					final BasePushMessage pushData = pushNotificationDataFactory
							.getPushData(baseAction, otherGender);
					pushData.setTc(testPushMessage.getTc());
					pushData.setUserId(testPushMessage.getUserId());
					pushData.setMessage(Utils.getPlainTextFromHtml(testPushMessage.getMessage()));
					pushData.setTitle(testPushMessage.getTitle());
					handleNotification(pushData);
				}
			}
		} else {
			RemoteMessage messageData = listRemoteMessages.poll();
			if (action.isSuccess() && userId != null
					&& pendingUserIds.contains(userId) && messageData != null) {
				final Map<String, String> data = messageData.getData();
				pendingUserIds.remove(userId);
				String type = data.get(getTypeKey());
				Gender otherGender = application.getUserManager()
						.findUserById(userId).getGender();
				BasePushMessage.PushAction baseAction = getCurrentAction(type);
				if (isNotificationEnabled(baseAction)) {
					final BasePushMessage pushData = pushNotificationDataFactory
							.getPushData(baseAction, otherGender);
					// The factory result carries the content fixed by action and gender; the id,
					// sender, plain-text message, image URL and title from the payload are copied
					// onto it.
					pushData.setTc(data.get(getIdKey()));
					pushData.setUserId(data.get(getUserIdKey()));
					pushData.setMessage(Utils.getPlainTextFromHtml(data.get(KEY_MESSAGE)));
					pushData.setImageURL(data.get(KEY_IMAGE_URL));
					pushData.setTitle(data.get(KEY_TITLE_TEXT));
					handleNotification(pushData);
				}
			}
		}
	}

	/**
	 * Rich messages always become tray notifications; others go to the in-app UI when it exists,
	 * to the deferred list while only the payment screen is shown, and to the tray otherwise.
	 */
	public void handleNotification(BasePushMessage pushData) {
		if (pushData instanceof RichPushMessage) {
			processRichPushNotificationInBackground((RichPushMessage) pushData);
		} else if (application.isHaveUI()) {
			processPushNotificationInUI(pushData);
		} else if (application.isPaymentHasUI()) {
			processPushNotificationInPaymentBackground(pushData);
		} else {
			processPushNotificationInBackground(pushData);
		}
		// Delivery is reported for every handled message, including ones just deferred, so a
		// deferred message is reported again when it is replayed.
		application.getNetworkManager().requestTrackPushNotificationReceive(pushData.getTc());
	}

	protected BasePushMessage.PushAction getCurrentAction(String type) {
		return BasePushMessage.PushAction.getAction(type);
	}

	protected boolean isNotificationEnabled(
			BasePushMessage.PushAction currentAction) {
		return application.getUserManager().isIncomingAllowed();
	}

	private void processPushNotificationInPaymentBackground(
			BasePushMessage pushData) {
		pendingPaymentBGPushMessages.add(pushData);

	}

	/**
	 * Replays each deferred message through handleNotification under the list's lock, so the route
	 * is chosen again from the current app state, then empties the list.
	 */
	public void processMassagesFromPaymentBG() {
		synchronized (pendingPaymentBGPushMessages) {
			for (BasePushMessage pushMessage : pendingPaymentBGPushMessages) {
				handleNotification(pushMessage);
			}
			pendingPaymentBGPushMessages.clear();
		}
	}

	protected void processPushNotificationInUI(final BasePushMessage pushMessage) {
		// The sender id passed on is the message's user id and the push id is its tc;
		// BusEventOpenNotification later reads that push id to report the click.
		NotificationData data = createNotificationData(pushMessage,
				pushMessage.getTitle(), pushMessage.getMessage(), pushMessage.getUserId(), pushMessage.getTc());

		// With an image URL the event is held until the picture loads or fails, and is posted from
		// the image callback instead of here.
		if (!TextUtils.isEmpty(pushMessage.getImageURL())) {
			synchronized (pendingUINotificationDataMap) {
				if (pendingUINotificationDataMap.containsKey(pushMessage
						.getImageURL())) {
					pendingUINotificationDataMap.get(pushMessage.getImageURL())
							.add(data);
				} else {
					List<NotificationData> uiNotificationDataList = new ArrayList<NotificationData>();
					uiNotificationDataList.add(data);
					pendingUINotificationDataMap.put(pushMessage.getImageURL(),
							uiNotificationDataList);
				}
			}
			String url = pushMessage.getImageURL();
			// One load is requested per message, so two messages sharing a URL give two callbacks,
			// each consuming one entry of that URL's list.
			loadImage(url, new UiImageLoaderListener(url));


		} else {
			sendEvent(data);
		}
	}

	private void sendEvent(NotificationData data) {

		BusEventShowNotification event = new BusEventShowNotification(
				data);
		application.getEventBus().post(event);
	}

	public void processPushNotificationInBackground(
			BasePushMessage pushMessage) {
		// The notification built here is shown only when there is no image; otherwise the builder
		// is kept and rebuilt in the callback after the bitmap is set.
		Builder notificationBuilder = createNotificationBuilder(pushMessage);
		Notification notification = notificationBuilder.build();

		assignNotificationAlert(notification, pushMessage);

		if (!TextUtils.isEmpty(pushMessage.getImageURL())) {
			synchronized (pendingBGNotificationsMap) {
				if (pendingBGNotificationsMap.containsKey(pushMessage
						.getImageURL())) {
					pendingBGNotificationsMap.get(pushMessage.getImageURL())
							.add(notificationBuilder);
				} else {
					List<Builder> notificationsList = new ArrayList<Builder>();
					notificationsList.add(notificationBuilder);
					pendingBGNotificationsMap.put(pushMessage.getImageURL(),
							notificationsList);
				}
			}
			String url = pushMessage.getImageURL();
			loadImage(url, new BgImageLoaderLIstener(pushMessage, url));


		} else {
			showNotification(pushMessage, notification);
		}

	}

	public void processRichPushNotificationInBackground(
			RichPushMessage pushMessage) {
		// Follows the same queue-and-load path as plain notifications, keyed by the media URL
		// instead of the image URL; the callback then shows the picture in a big picture style.
		Builder notificationBuilder = createRichNotificationBuilder(pushMessage);
		Notification notification = notificationBuilder.build();

		assignNotificationAlert(notification, pushMessage);

		if (!TextUtils.isEmpty(pushMessage.getMediaUrl())) {
			synchronized (pendingBGNotificationsMap) {
				if (pendingBGNotificationsMap.containsKey(pushMessage
						.getMediaUrl())) {
					pendingBGNotificationsMap.get(pushMessage.getMediaUrl())
							.add(notificationBuilder);
				} else {
					List<Builder> notificationsList = new ArrayList<Builder>();
					notificationsList.add(notificationBuilder);
					pendingBGNotificationsMap.put(pushMessage.getMediaUrl(),
							notificationsList);
				}
			}
			String url = pushMessage.getMediaUrl();
			loadImage(url, new BgImageLoaderLIstener(pushMessage, url));


		} else {
			showRichNotification(pushMessage, notification);
		}

	}

	private void assignNotificationAlert(Notification notification,
			BasePushMessage pushMessage) {
		// Only mail messages get the default vibration and the default notification sound; other
		// messages get no alert from this method.
		if (pushMessage instanceof ShowMailPushMessage) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.sound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}

	}

	private Builder createNotificationBuilder(
			BasePushMessage pushData) {
		// create intent
		Intent notificationIntent = new Intent();
		// Targets the main activity by class name; the intent carries the current user, the
		// serialized message, its user id and its action value as extras.
		notificationIntent.setClassName(application, getPushIntent()
				.getComponent().getClassName());

		Bundle mBundle = new Bundle();
		mBundle.putParcelable(KEY_CURRENT_USER, application.getUserManager()
				.getCurrentUser());
		mBundle.putSerializable(KEY_PUSH_MESSAGE, pushData);
		mBundle.putString(KEY_USER_ID, pushData.getUserId());
		if (pushData.getAction() != null) {
			mBundle.putString(KEY_TYPE, pushData.getAction().getValue());
		} else {
			Debug.logToCrashlytics(application,
					new Exception("Push message without type"));
		}

		notificationIntent.putExtras(mBundle);

		// The request code is the action ordinal, and with FLAG_UPDATE_CURRENT a later
		// notification of the same action refreshes the extras of the existing PendingIntent
		// instead of creating a second one.
		PendingIntent pending = getPendingIntent(pushData.getAction()
				.ordinal(), notificationIntent);

		Builder builder = new Builder(
				application);
		builder.setContentIntent(pending);
		builder.setTicker(pushData.getTitle());
		builder.setWhen(System.currentTimeMillis());
		builder.setSmallIcon(pushData.getSmallIconRes());
		// The large icon starts as the message's resource and is replaced by the downloaded
		// picture in the background image callback.
		builder.setLargeIcon(BitmapFactory.decodeResource(
				application.getResources(), pushData.getLargeIconRes()));
		builder.setContentTitle(pushData.getTitle());
		builder.setContentText(pushData.getMessage());
		builder.setAutoCancel(true);
		// Plain notifications show the app name as sub text; rich ones use the message subtitle
		// instead.
		builder.setSubText(application.getString(R.string.app_name));
		return builder;
	}

	private Builder createRichNotificationBuilder(
			RichPushMessage pushData) {
		// create intent
		Intent notificationIntent = new Intent();
		notificationIntent.setClassName(application, getPushIntent()
				.getComponent().getClassName());

		Bundle mBundle = new Bundle();
		mBundle.putParcelable(KEY_CURRENT_USER, application.getUserManager()
				.getCurrentUser());
		mBundle.putSerializable(KEY_PUSH_MESSAGE, pushData);
		mBundle.putString(KEY_USER_ID, pushData.getUserId());
		if (pushData.getAction() != null) {
			mBundle.putString(KEY_TYPE, pushData.getAction().getValue());
		}

		notificationIntent.putExtras(mBundle);

		// The request code comes from tc through getNotificationId, the same id
		// showRichNotification and the receiver use, so each distinct tc has its own PendingIntent
		// and tray entry.
		PendingIntent pending = getPendingIntent(getNotificationId(pushData.getTc()), notificationIntent);

		Builder builder = new Builder(
				application);
		builder.setContentIntent(pending);
		builder.setTicker(pushData.getTitle());
		builder.setWhen(System.currentTimeMillis());
		builder.setSmallIcon(pushData.getSmallIconRes());
		builder.setLargeIcon(BitmapFactory.decodeResource(
				application.getResources(), pushData.getLargeIconRes()));
		builder.setContentTitle(pushData.getTitle());
		builder.setContentText(pushData.getMessage());
		builder.setSubText(pushData.getSubTitle());
		// Vibration and lights are set only when the message supplies them.
		if (pushData.getVibrate() != null)
			builder.setVibrate(pushData.getVibrate());
		if (pushData.getLights() != null)
			builder.setLights(pushData.getLights().getArgb(), pushData.getLights().getOnMs(), pushData.getLights().getOffMs());

		// Each button gets a PendingIntent whose request code comes from the button's own tc,
		// keeping button intents apart from each other.
		for (PushTapAction action: pushData.getActions()) {
			PendingIntent actionIntent;
			if (action instanceof PushTapActionDeepLink) {
				// Deep-link buttons reuse the main-activity intent with the button action added,
				// so tapping opens the app with the action available there.
				notificationIntent.putExtra(KEY_PUSH_MESSAGE_ACTION, action);
				actionIntent = getPendingIntent(getNotificationId(action.getTc()), notificationIntent);
			} else {
				// Other buttons broadcast ACTION_HANDLE_PUSH with the message tc and the button
				// action, for HandleNotificationBroadcastReceiver to run the action and cancel
				// this notification.
				Intent mIntent = new Intent(ACTION_HANDLE_PUSH);
				Bundle bundle = new Bundle();
				bundle.putString(KEY_TC, pushData.getTc());
				bundle.putSerializable(KEY_PUSH_MESSAGE_ACTION, action);
				mIntent.putExtras(bundle);
				actionIntent = PendingIntent.getBroadcast(application, getNotificationId(action.getTc()), mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			// Buttons use a transparent icon, so only the title shows.
			builder.addAction(new NotificationCompat.Action(R.drawable.ic_transparent, action.getTitle(), actionIntent));
		}

		builder.setAutoCancel(true);
		return builder;
	}

	private NotificationData createNotificationData(BasePushMessage pushData,
													String title, String message, String from, String tc) {
		// The type comes from the action's string value and the numeric id from its ordinal, so
		// every message of one action shares one id.
		NotificationData.NotificationType notificationType = NotificationData.NotificationType
				.getTypeByAction(pushData.getAction().getValue());
		NotificationData data = new NotificationData(pushData.getAction()
				.ordinal(), notificationType, title, message);
		data.setSenderId(from);
		data.setPushId(tc);
		return data;
	}

	/**
	 * Attaches a loaded picture to the oldest waiting UI notification for its URL and posts it;
	 * the stored URL lets the callback find its list.
	 */
	private class UiImageLoaderListener extends PicassoTarget {

		private String url;

		public UiImageLoaderListener(String url) {
			this.url = url;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap,
								   Picasso.LoadedFrom loadedFrom) {
			// The empty check before the lock is a quick exit; the list is checked again under the
			// lock.
			if (!pendingUINotificationDataMap.isEmpty()) {
				synchronized (pendingUINotificationDataMap) {
					List<NotificationData> notificationDatas = pendingUINotificationDataMap
							.get(url);
					if (notificationDatas != null) {
						if (!notificationDatas.isEmpty()) {
							NotificationData notificationData = notificationDatas
									.get(0);
							notificationData.setPicture(bitmap);

							sendEvent(notificationData);
							// Using the last entry removes the key instead of leaving an empty
							// list, so a later message with this URL starts a new list.
							if (notificationDatas.size() > 1) {
								notificationDatas.remove(0);
							} else {
								pendingUINotificationDataMap.remove(url);
							}
						}
					}
				}
			}
		}

		@Override
		public void onBitmapFailed(Drawable d) {
			synchronized (pendingUINotificationDataMap) {
				List<NotificationData> notificationDatas = pendingUINotificationDataMap
						.get(url);
				if (notificationDatas != null && !notificationDatas.isEmpty()) {
					sendEvent(notificationDatas.remove(0));
					if (notificationDatas.isEmpty()) {
						pendingUINotificationDataMap.remove(url);
					}
				}
			}

		}
	}

	/**
	 * Works like UiImageLoaderListener but for tray builders; the message it was created with
	 * decides between the rich and the plain display.
	 */
	private class BgImageLoaderLIstener extends PicassoTarget {

		private String url;
		private BasePushMessage pushMessage;

		public BgImageLoaderLIstener(BasePushMessage pushMessage,
									 String url) {
			this.pushMessage = pushMessage;
			this.url = url;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap,
								   Picasso.LoadedFrom loadedFrom) {
			if (!pendingBGNotificationsMap.isEmpty()) {
				synchronized (pendingBGNotificationsMap) {
					List<Builder> notificationBuilders = pendingBGNotificationsMap
							.get(url);
					if (notificationBuilders != null) {
						if (!notificationBuilders.isEmpty()) {
							NotificationCompat.Builder notificationBuilder = notificationBuilders
									.get(0);
							// Rich notifications show the bitmap as a big picture; plain ones use
							// it as the large icon.
							if (pushMessage instanceof RichPushMessage) {
								NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
								notificationBuilder.setStyle(bps);
								showRichNotification(pushMessage, notificationBuilder.build());
							} else {
								notificationBuilder.setLargeIcon(bitmap);
								showNotification(pushMessage, notificationBuilder.build());
							}
							if (notificationBuilders.size() > 1) {
								notificationBuilders.remove(0);
							} else {
								pendingBGNotificationsMap.remove(url);
							}
						}
					}
				}
			}
		}

		@Override
		public void onBitmapFailed(Drawable d) {
			synchronized (pendingBGNotificationsMap) {
				List<Builder> notificationBuilders = pendingBGNotificationsMap
						.get(url);
				if (notificationBuilders != null && !notificationBuilders.isEmpty()) {
					// The builder still has its resource icon, so the notification shows without
					// the downloaded image.
					Builder notificationBuilder = notificationBuilders.remove(0);
					if (pushMessage instanceof RichPushMessage) {
						showRichNotification(pushMessage, notificationBuilder.build());
					} else {
						showNotification(pushMessage, notificationBuilder.build());
					}
					if (notificationBuilders.isEmpty()) {
						pendingBGNotificationsMap.remove(url);
					}
				}
			}

		}
	}

	private void loadImage(String url, Target target) {
		ResourceManager resourceManager = application.getResourceManager();
		// The bitmap is requested through the resource manager on the UI thread, and the given
		// target is called back with the result.
		resourceManager.requestBitmapUiThread(url, target);
	}

	/**
	 * Overridable so subclasses can change how tap intents are made; FLAG_UPDATE_CURRENT keeps one
	 * PendingIntent per request code and replaces its extras.
	 */
	protected PendingIntent getPendingIntent(int mId, Intent mainIntent) {
		return PendingIntent.getActivity(application, mId, mainIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private void showNotification(
			BasePushMessage pushData,
			Notification notification) {
		android.app.NotificationManager notificationManager = (android.app.NotificationManager) application
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// LED colour and timing come from resources, and the flags are overwritten, so any flags
		// the builder set give way to show-lights and auto-cancel.
		notification.ledARGB = application.getResources().getColor(
				R.color.Notification_LED);
		notification.flags = Notification.FLAG_SHOW_LIGHTS
				| Notification.FLAG_AUTO_CANCEL;
		notification.ledOnMS = application.getResources().getInteger(
				R.integer.Notification_LED_OnMS);
		notification.ledOffMS = application.getResources().getInteger(
				R.integer.Notification_LED_OffMS);
		assignNotificationAlert(notification, pushData);
		// The id is the action ordinal, so a new plain notification of the same action replaces
		// the previous one in the tray.
		notificationManager.notify(pushData.getAction().ordinal(), notification);
	}

	private void showRichNotification(BasePushMessage pushData, Notification notification) {
		android.app.NotificationManager notificationManager = (android.app.NotificationManager) application
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The tc-based id gives each distinct tc its own tray entry, which the receiver cancels by
		// the same id.
		notificationManager.notify(getNotificationId(pushData.getTc()), notification);
	}

	/**
	 * Numeric ids map to themselves and anything else to its string hash: "123" gives 123, "abc"
	 * gives 96354, "3000000000" overflows int and falls back to its hash, and a null tc becomes
	 * the hash of "null".
	 */
	public static int getNotificationId(String tc) {
		try {
			return Integer.parseInt(tc);
		} catch (NumberFormatException e) {
			return String.valueOf(tc).hashCode();
		}
	}

	/**
	 * Empty ids are ignored, so messages without a tc are never reported as clicked.
	 */
	public void trackAction(String tc) {
		if (!TextUtils.isEmpty(tc)) {
			application.getNetworkManager().requestTrackPushNotificationClick(tc);
			Debug.logD(TAG,
					"Tracking push action, id=" + tc);
		}

	}

	public void trackAction(Intent intent) {
		// The intent must carry the serialized message under KEY_PUSH_MESSAGE, where both
		// notification builders put it.
		BasePushMessage data = (BasePushMessage) intent
				.getSerializableExtra(KEY_PUSH_MESSAGE);
		trackAction(data.getTc());
		Debug.logD(TAG,
				"handleAction: " + intent.getStringExtra(KEY_TYPE));
	}

	public void sendGCMRegId(String registrationId) {
		if (!TextUtils.isEmpty(registrationId)) {
			application.getNetworkManager().requestSendGCMRegId(registrationId);
		}
	}

	public void onEvent(BusEventOpenNotification event) {
		NotificationData notificationData = event.getNotificationData();
		// The push id is the tc set in createNotificationData; notifications without one are not
		// tracked.
		if (notificationData.getPushId() != null) {
			application.getNetworkManager().requestTrackPushNotificationClick(notificationData.getPushId());
		}
	}

	/**
	 * Runs the non-deep-link button actions of rich notifications.
	 */
	public class HandleNotificationBroadcastReceiver extends BroadcastReceiver {

		private String id;
		private PushTapAction actionButton;

		@Override
		public void onReceive(Context context, Intent intent) {
			id = intent.getStringExtra(KEY_TC);
			actionButton = (PushTapAction) intent.getSerializableExtra(KEY_PUSH_MESSAGE_ACTION);
			// The builder always puts the button action under KEY_PUSH_MESSAGE_ACTION, and it runs
			// before the notification is cancelled.
			actionButton.handle(context);
			if (!TextUtils.isEmpty(id)) {
				android.app.NotificationManager notificationManager = (android.app.NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Cancels by the same tc-derived id used when the rich notification was posted.
				notificationManager.cancel(getNotificationId(id));
			}
			// Closing system dialogs collapses the notification shade once the button is handled.
			Intent closeDialogIntent = new Intent(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			context.sendBroadcast(closeDialogIntent);
		}

	}

	/**
	 * Results of registration, click tracking and delivery tracking are only logged to the tester
	 * logger.
	 */
	public void onServerAction(PushRegisterAction action) {
		TesterLogger.getInstance().logPushRegister(action.isSuccess());
	}

	public void onServerAction(TrackPushClickAction action) {
		TesterLogger.getInstance().logTrackPushClick(action.isSuccess());
	}

	public void onServerAction(TrackPushDeliveryAction action) {
		TesterLogger.getInstance().logTrackPushDelivery(action.isSuccess());
	}

	/**
	 * Overridable payload keys; handleFcmMessage and onServerAction read the id, type and sender
	 * through these instead of the constants.
	 */
	public String getIdKey() {
		return KEY_TC;
	}

	public String getTypeKey() {
		return KEY_TYPE;
	}

	public String getUserIdKey() {
		return KEY_USER_ID;
	}

}
