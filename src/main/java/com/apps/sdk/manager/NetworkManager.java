/*
 * Owns the app's single API client and is the one way screens reach the server. Each request
 * method builds one HTTP or socket RPC action and hands it to the client, sometimes first
 * recording state: the pending login name, a running version check or the joined chat rooms.
 * Results come back on the client's five buses into relay objects, which move them to the main
 * thread. An HTTP result first passes through handleServerAction, then reaches the registered
 * subscribers, then afterServerAction. A login chains further requests: a successful login or
 * auto-login asks for the current user's profile, and that profile in turn asks for the
 * notification subscriptions and opens the sockets.
 */
package com.apps.sdk.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventCurrentUserInfoReceived;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.events.BusEventShowLoginScreen;
import com.apps.sdk.model.LoginData;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.model.RegistrationData;
import com.apps.sdk.model.SearchData;
import com.apps.sdk.mvp.auth.presentor.PhoenixAuthController;
import com.apps.sdk.ui.fragment.AuthFragment;
import com.apps.sdk.util.Debug;
import com.apps.sdk.util.RootAndEmulatorUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import tn.network.core.models.data.LikeOrNotUser;
import tn.network.core.models.data.Photo;
import tn.network.core.models.data.RemoteConfigData;
import tn.network.core.models.data.Video;
import tn.network.core.models.data.notification.NotificationSubscriptionsData;
import tn.network.core.models.data.profile.Orientation;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.rpc.RPCAction;
import tn.network.core.util.DeviceUtils;
import tn.phoenix.api.PhoenixAPI;
import tn.phoenix.api.ServerSession;
import tn.phoenix.api.actions.AddFavouriteAction;
import tn.phoenix.api.actions.AddUserLikeAction;
import tn.phoenix.api.actions.AuthAction;
import tn.phoenix.api.actions.AutoLoginAction;
import tn.phoenix.api.actions.BlockUserAction;
import tn.phoenix.api.actions.BlockedListAction;
import tn.phoenix.api.actions.ChangePrimaryPhotoAction;
import tn.phoenix.api.actions.ChatHistoryAction;
import tn.phoenix.api.actions.DeactivateAccount;
import tn.phoenix.api.actions.FavoritesActivityAction;
import tn.phoenix.api.actions.FunnelAction;
import tn.phoenix.api.actions.GeoExampleLocationAction;
import tn.phoenix.api.actions.GetStickersAction;
import tn.phoenix.api.actions.LikeOrNotGalleryAction;
import tn.phoenix.api.actions.LocationAction;
import tn.phoenix.api.actions.LoginAction;
import tn.phoenix.api.actions.MatchesAction;
import tn.phoenix.api.actions.NotificationSubscriptionsAction;
import tn.phoenix.api.actions.PasswordReminderAction;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.PushRegisterAction;
import tn.phoenix.api.actions.RegistrationAction;
import tn.phoenix.api.actions.RemarketingBannerAction;
import tn.phoenix.api.actions.RemoveFavouriteAction;
import tn.phoenix.api.actions.RemovePhotoAction;
import tn.phoenix.api.actions.RemoveVideoAction;
import tn.phoenix.api.actions.RequestRmBannerAction;
import tn.phoenix.api.actions.SearchAction;
import tn.phoenix.api.actions.SearchNearbyAction;
import tn.phoenix.api.actions.SendFlirtcastAction;
import tn.phoenix.api.actions.SendRemoteParamsAction;
import tn.phoenix.api.actions.SendWinkAction;
import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.actions.SetLocationAction;
import tn.phoenix.api.actions.SkipUserAction;
import tn.phoenix.api.actions.TrackChatActivity;
import tn.phoenix.api.actions.TrackInstallAction;
import tn.phoenix.api.actions.TrackInstallActionWithoutReferrer;
import tn.phoenix.api.actions.TrackPaymentVisitAction;
import tn.phoenix.api.actions.TrackProfileViewAction;
import tn.phoenix.api.actions.TrackPushClickAction;
import tn.phoenix.api.actions.TrackPushDeliveryAction;
import tn.phoenix.api.actions.UnblockUserAction;
import tn.phoenix.api.actions.UpdateNotificationSubscriptionsAction;
import tn.phoenix.api.actions.UpdateProfileAction;
import tn.phoenix.api.actions.UploadPhotoAction;
import tn.phoenix.api.actions.UploadPhotoToSendAction;
import tn.phoenix.api.actions.UploadPhotosByUrlsAction;
import tn.phoenix.api.actions.UploadVideoAction;
import tn.phoenix.api.actions.UploadVideoToSendAction;
import tn.phoenix.api.actions.VersionCheckAction;
import tn.phoenix.api.actions.WhoLikedMeAction;
import tn.phoenix.api.actions.askfor.AskForPhotoAction;
import tn.phoenix.api.actions.inappbilling.SendPurchaseOrderAction;
import tn.phoenix.api.actions.payapi.ContactInfoAction;
import tn.phoenix.api.actions.payapi.GWStocksAction;
import tn.phoenix.api.actions.payapi.PaymentZoneAction;
import tn.phoenix.api.actions.reportUser.GetReportUserReasonsAction;
import tn.phoenix.api.actions.reportUser.ReportUserAction;
import tn.phoenix.api.actions.rpc.CtrTrackingAction;
import tn.phoenix.api.actions.rpc.DeleteConversationAction;
import tn.phoenix.api.actions.rpc.MarkMailAsReadAction;
import tn.phoenix.api.actions.rpc.SendLikeOrNotMailAction;
import tn.phoenix.api.actions.rpc.SendMailAction;
import tn.phoenix.api.actions.rpc.SendMailBaseAction;
import tn.phoenix.api.actions.rpc.SendPhotoMessageAction;
import tn.phoenix.api.actions.rpc.SendStickerMessageAction;
import tn.phoenix.api.actions.rpc.SendVideoMessageAction;
import tn.phoenix.api.actions.rpc.chatrooms.JoinRoomAction;
import tn.phoenix.api.actions.rpc.chatrooms.LeaveRoomAction;
import tn.phoenix.api.actions.rpc.chatrooms.RoomHistoryAction;
import tn.phoenix.api.actions.rpc.chatrooms.RoomVCardRequestAction;
import tn.phoenix.api.actions.rpc.chatrooms.RoomsListAction;
import tn.phoenix.api.actions.rpc.chatrooms.SendMessageAction;

/**
 * The bridge between the screens and the API client: every request method builds the action its
 * name says and hands it to {@link PhoenixAPI}; the answers come back to the subscribers
 * registered here.
 * <p>
 * Subscribers are told through methods named after the kind of result, with the result as their
 * only parameter, whatever their visibility: onServerAction (HTTP actions), onRPCAction (socket
 * RPC replies, server messages and chat room messages) and onApiMessage (socket connected or
 * disconnected). A subscriber registered for given classes hears only those; one registered
 * without classes hears every result of its methods' parameter types. Results are delivered on
 * the main thread.
 */
public class NetworkManager {

    /**
     * Also used by the nested registry, which logs subscriber failures under this manager's tag.
     */
    private static final String TAG = NetworkManager.class.getSimpleName();

    /**
     * These names serve twice: the client's buses call them on the relays, and the registries
     * search subscribers for methods with them. A subscriber method spelled differently is never
     * found and receives nothing, with no error.
     */
    private static final String METHOD_SERVER_ACTION = "onServerAction";
    private static final String METHOD_RPC_ACTION = "onRPCAction";
    private static final String METHOD_API_MESSAGE = "onApiMessage";

    private static final String ORIGIN_CURRENT_USER = "NetworkManager.currentUser";
    /**
     * Only the cookie name is fixed; the value is whatever setIpAddressCookie receives.
     */
    private static final String IP_ADDRESS_COOKIE = "ipAddress";

    /**
     * Created by the first getInstance call and kept for the life of the process; nothing here
     * resets it.
     */
    private static NetworkManager instance;

    private final DatingApplication application;
    /**
     * Main-looper handler used by the relays and executeOrFail to reach the main thread; also
     * handed out through getUiHandler.
     */
    private final Handler uiHandler;
    private final PhoenixAPI phoenixAPI;

    /**
     * One registry per source of results. The RPC reply, server message and room message
     * registries all look for onRPCAction, so a subscriber registered in several of them has the
     * same methods called for each source.
     */
    private final SubscriberRegistry serverActionSubscribers = new SubscriberRegistry(METHOD_SERVER_ACTION);
    private final SubscriberRegistry rpcSubscribers = new SubscriberRegistry(METHOD_RPC_ACTION);
    private final SubscriberRegistry serverMessageSubscribers = new SubscriberRegistry(METHOD_RPC_ACTION);
    private final SubscriberRegistry roomMessageSubscribers = new SubscriberRegistry(METHOD_RPC_ACTION);
    private final SubscriberRegistry apiMessageSubscribers = new SubscriberRegistry(METHOD_API_MESSAGE);

    /**
     * Rooms joined through requestJoinChatRoom and not yet left, for requestQuitChatRooms.
     */
    private final Set<String> joinedRooms = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Read from the live connectivity check at construction and afterwards changed only through
     * setLastNetworkState, so it holds what a caller last stored, not the current network.
     */
    private boolean lastNetworkState;
    /**
     * Set by requestMinAppVersion and cleared when any VersionCheckAction result is handled,
     * whether it succeeded or failed.
     */
    private boolean versionCheckPending;
    /**
     * Login name of the latest requestLogin. It is saved as login data when a LoginAction succeeds
     * and cleared on every LoginAction result. A second requestLogin before the first answer
     * replaces it, so the saved name is that of the latest request.
     */
    private String pendingLogin;

    /**
     * Synchronized on the class, so two threads cannot build two clients. Only the first caller's
     * context matters, and only its application context is kept.
     */
    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    /**
     * The order matters: the client must exist before subscribeToApi registers the relays on its
     * buses, and the network state is read last.
     */
    private NetworkManager(Context context) {
        application = (DatingApplication) context.getApplicationContext();
        uiHandler = new Handler(Looper.getMainLooper());
        phoenixAPI = createPhoenixAPI();
        subscribeToApi();
        lastNetworkState = checkNetworkStatus();
    }

    // The API client

    /**
     * The client talks to the server named by R.string.server_url (through ServerSettings, which
     * reads it).
     */
    protected PhoenixAPI createPhoenixAPI() {
        // Server address, debug flag and package name always go to the builder. The app version
        // and the device id are added only when they can be read, and create() runs whatever was
        // found.
        PhoenixAPI.Builder builder = new PhoenixAPI.Builder(application)
                .setServerUrl(application.getServerSettings().serverUrl)
                .setDebug(Debug.isEnabled())
                .setBundleId(application.getPackageName());
        // A missing package info leaves the client without an app version instead of failing
        // construction; the error is only logged.
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            builder.setAppVersion(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Debug.logE(TAG, "No package info", e);
        }
        String deviceId = DeviceUtils.getAndroidId(application);
        // A null or empty Android id sets neither the plain nor the hex form of the device id.
        if (!TextUtils.isEmpty(deviceId)) {
            builder.setDeviceId(deviceId);
            // The hex form is the id's bytes, two lower-case digits each; for example "a1" becomes
            // "6131".
            builder.setDeviceIdHex(toHex(deviceId));
        }
        return builder.create();
    }

    /**
     * getBytes uses the platform default charset, so the hex of non-ASCII characters depends on
     * that charset.
     */
    private static String toHex(String value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value.getBytes()) {
            // %02x prints a negative byte as its unsigned value, so every byte gives exactly two
            // digits; byte -1 gives "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Listens on the client's buses and hands every result to this manager's own handling first,
     * then to the subscribers.
     */
    private void subscribeToApi() {
        // Each relay's method name matches the name given at registration. The three socket buses
        // get separate RpcRelay objects, each bound to its own registry, so RPC replies, server
        // messages and room messages never reach each other's subscribers.
        phoenixAPI.getServerActionsBus().register(new ServerActionRelay(), METHOD_SERVER_ACTION);
        phoenixAPI.getSocketManager().getRpcBus().register(new RpcRelay(rpcSubscribers), METHOD_RPC_ACTION);
        phoenixAPI.getSocketManager().getMessagesBus().register(new RpcRelay(serverMessageSubscribers), METHOD_RPC_ACTION);
        phoenixAPI.getSocketManager().getRoomMessagesBus().register(new RpcRelay(roomMessageSubscribers), METHOD_RPC_ACTION);
        phoenixAPI.getApiBus().register(new ApiMessageRelay(), METHOD_API_MESSAGE);
    }

    /**
     * May return null; the callers below check for that before reading tokens or liveness.
     */
    public ServerSession getPhoenixSession() {
        return phoenixAPI.getSession();
    }

    public OkHttpClient getHttpClient() {
        return phoenixAPI.getOkHttpClient();
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    /**
     * The server's base address, for relative links the server sends.
     */
    public String getSocketServerUrl() {
        // The same value the client was built with in createPhoenixAPI, read again from the server
        // settings on every call.
        return application.getServerSettings().serverUrl;
    }

    public void executePhoenixAction(ServerAction<?> action) {
        phoenixAPI.executeAction(action);
    }

    public void executeRPCAction(RPCAction<?> action) {
        phoenixAPI.executeRPCAction(action);
    }

    /**
     * Cancels the HTTP requests still running.
     */
    public void stopRequests() {
        // Cancels HTTP requests only; socket RPC actions and the socket connection are left as
        // they are.
        phoenixAPI.cancelAllRequests();
    }

    // Session, login state and sockets

    public boolean isSessionAlive() {
        ServerSession session = getPhoenixSession();
        // No session at all counts as not alive.
        return session != null && session.isAlive();
    }

    /**
     * Logged in: a live session and the current user's profile loaded.
     */
    public boolean isLoggedIn() {
        // A live session alone is not enough, so this stays false between a successful login and
        // the arrival of the profile.
        return isSessionAlive() && application.getUserManager().getCurrentUser() != null;
    }

    public void connectSockets() {
        // Without a live session the call does nothing, so sockets are never opened for a
        // logged-out user.
        if (isSessionAlive()) {
            phoenixAPI.connectSocket();
        }
    }

    public void disconnectSockets() {
        // Runs whether or not a session or connection exists.
        phoenixAPI.disconnectSocket();
    }

    public boolean isSocketConnected() {
        return phoenixAPI.isSocketConnected();
    }

    /**
     * Logs in again with the stored session (a "Connection" progress shows meanwhile); without a
     * session the user is logged out.
     */
    public void reconnect() {
        // The progress stays up until the auto-login result: on success onCurrentUserReceived
        // hides it once the profile arrives, on failure handleServerAction hides it.
        if (isSessionAlive()) {
            application.getDialogHelper().showProgressDialog(DialogHelperTags.CONNECTION,
                    application.getString(R.string.notification_connecting));
            requestAutologin();
        } else {
            // There is no session to reuse, so the full logout runs and listeners hear that the
            // user logged out.
            logoutSignalAll();
        }
    }

    /**
     * Forgets the session, closes the sockets and tells everybody the user logged out.
     */
    public void logoutSignalAll() {
        // Sockets close before the session is cleared. The joined-room set is emptied without
        // sending leave requests, because the connection that would carry them is closed. The
        // logout event goes out last, when the session is already cleared.
        disconnectSockets();
        joinedRooms.clear();
        phoenixAPI.clearSession();
        application.getEventBus().post(new BusEventLogout());
    }

    public void requestLogout() {
        // Does only what logoutSignalAll does; no logout request is sent to the server.
        logoutSignalAll();
    }

    public boolean checkNetworkStatus() {
        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean getLastNetworkState() {
        return lastNetworkState;
    }

    public void setLastNetworkState(boolean lastNetworkState) {
        this.lastNetworkState = lastNetworkState;
    }

    /**
     * Slow: a mobile connection of the 2G kind (GPRS, EDGE, CDMA, 1xRTT, iDEN).
     */
    public boolean isSlowConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Wi-Fi and every other non-mobile network count as fast, as does having no active network
        // info.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // Any subtype not listed here, 3G or LTE for example, is not slow.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }

    /**
     * Sends the given address to the server as the "ipAddress" cookie of every later request.
     */
    public void setIpAddressCookie(String ipAddress) {
        HttpUrl url = HttpUrl.parse(getSocketServerUrl());
        // A server address that cannot be parsed saves no cookie, with no error.
        if (url == null) {
            return;
        }
        // Scoped to the server's host and the root path; no expiry is set.
        Cookie cookie = new Cookie.Builder()
                .name(IP_ADDRESS_COOKIE)
                .value(ipAddress)
                .domain(url.host())
                .path("/")
                .build();
        // Written straight into the HTTP client's cookie jar as if the server had sent it.
        getHttpClient().cookieJar().saveFromResponse(url, Collections.singletonList(cookie));
    }

    // App version

    public void requestMinAppVersion() {
        // The flag is set before the request goes out, so needCheckAppVersion is already true
        // while the request runs.
        versionCheckPending = true;
        executePhoenixAction(new VersionCheckAction(application.getPackageName()));
    }

    /**
     * True while a version check was sent and its answer has not come yet.
     */
    public boolean needCheckAppVersion() {
        return versionCheckPending;
    }

    /**
     * Valid unless the server answered with a minimum version above this build's version code.
     */
    public boolean isValidAppVersion(VersionCheckAction action) {
        // A failed check, or one without data, counts as valid, so a network error never blocks
        // the app.
        if (!action.isSuccess() || action.getResponse().getData() == null) {
            return true;
        }
        // Example: a minimum of 42 with version code 41 gives false; a version code of 42 or more
        // gives true.
        return getAppVersionCode() >= action.getResponse().getData().getMinVersion();
    }

    /**
     * Returns 0 when the package info cannot be read, which fails any positive minimum version.
     */
    private int getAppVersionCode() {
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // Subscriptions

    public void registerServerAction(Object subscriber, Class<? extends ServerAction> eventClass,
                                     Class<? extends ServerAction>... additionalEvents) {
        // The first class and the extra ones become one array; repeated calls add classes to the
        // same subscriber's filter.
        serverActionSubscribers.register(subscriber, join(eventClass, additionalEvents));
    }

    public void registerServerActions(Object subscriber) {
        // With no class list the subscriber hears every server action its onServerAction methods
        // accept, and any earlier exclusions are cleared.
        serverActionSubscribers.register(subscriber, null);
    }

    public void unregisterServerAction(Object subscriber, Class<? extends ServerAction>... events) {
        // Called with no classes, this drops the subscriber entirely.
        serverActionSubscribers.unregister(subscriber, events);
    }

    public void unregisterServerActions(Object subscriber) {
        serverActionSubscribers.unregister(subscriber, null);
    }

    public void registerRPCAction(Object subscriber, Class<? extends RPCAction> eventClass,
                                  Class<? extends RPCAction>... additionalEvents) {
        // The class filter applies only to RPC replies; unlike registerRPCActions, this does not
        // also subscribe to server messages.
        rpcSubscribers.register(subscriber, join(eventClass, additionalEvents));
    }

    /**
     * Replies to RPC actions and the messages the server pushes both reach the subscriber's
     * onRPCAction methods.
     */
    public void registerRPCActions(Object subscriber) {
        rpcSubscribers.register(subscriber, null);
        serverMessageSubscribers.register(subscriber, null);
    }

    /**
     * Removes the subscriber entirely from both registries, including classes it registered
     * through registerServerMessage.
     */
    public void unregisterRPCActions(Object subscriber) {
        rpcSubscribers.unregister(subscriber, null);
        serverMessageSubscribers.unregister(subscriber, null);
    }

    public void registerServerMessage(Object subscriber, Class<?> eventClass, Class<?>... additionalEvents) {
        // The classes are not limited to RPC actions here, since server messages are plain
        // objects.
        serverMessageSubscribers.register(subscriber, join(eventClass, additionalEvents));
    }

    public void registerServerMessages(Object subscriber) {
        serverMessageSubscribers.register(subscriber, null);
    }

    /**
     * Always registers for every room message; there is no per-class form.
     */
    public void registerRoomMessage(Object subscriber) {
        roomMessageSubscribers.register(subscriber, null);
    }

    public void unregisterRoomMessages(Object subscriber) {
        roomMessageSubscribers.unregister(subscriber, null);
    }

    public void registerApiMessage(Object subscriber) {
        apiMessageSubscribers.register(subscriber, null);
    }

    public void unregisterApiMessage(Object subscriber) {
        apiMessageSubscribers.unregister(subscriber, null);
    }

    /**
     * Example: first A with others [B, C] gives [A, B, C]; null others gives [A].
     */
    private static Class<?>[] join(Class<?> first, Class<?>[] others) {
        Class<?>[] result = new Class<?>[1 + (others == null ? 0 : others.length)];
        result[0] = first;
        if (others != null) {
            System.arraycopy(others, 0, result, 1, others.length);
        }
        return result;
    }

    // Authorization

    public void requestLogin(LoginData loginData) {
        // Stored before the request, so the success branch in handleServerAction can save it.
        pendingLogin = loginData.getLogin();
        executePhoenixAction(new LoginAction(loginData.getLogin(), loginData.getPassword()));
    }

    public void requestAutologin() {
        ServerSession session = getPhoenixSession();
        // Without a session the auto-login goes out with a null refresh token.
        executePhoenixAction(new AutoLoginAction(session == null ? null : session.getRefreshToken()));
    }

    public void requestRegistration(RegistrationData data) {
        // AuthManager finishes a registration (funnel, saved login data); nothing else creates it.
        application.getAuthManager();
        // A birthday time of 0 or less is sent as no birthday.
        Date birthday = data.getBirthdayTime() > 0 ? new Date(data.getBirthdayTime()) : null;
        RegistrationAction action = new RegistrationAction(data.getLogin(), data.getPassword(),
                data.getOptionalField(), birthday, data.getGender(), data.getLocation(),
                data.getScreenName(), data.getMsisdn());
        // Orientation is set only when both genders are known. HOMOSEXUAL maps to "homo" and every
        // other orientation maps to "hetero".
        if (data.getGender() != null && data.getTargetGender() != null) {
            action.setOrientation(Orientation.valueOfGenders(data.getGender(), data.getTargetGender()) == Orientation.HOMOSEXUAL
                    ? "homo" : "hetero");
        }
        executePhoenixAction(action);
    }

    public void requestRestorePassword(String email) {
        executePhoenixAction(new PasswordReminderAction(email));
    }

    /**
     * Loads the current user's profile right after a login, with the property dictionaries.
     */
    public void requestCurrentUserAfterLogin() {
        ProfileAction action = new ProfileAction();
        // The after-login flag routes the answer through the login branch of onCurrentUserReceived
        // and afterServerAction: saved login name, subscriptions request, sockets and the login
        // event.
        action.setAfterLogin(true);
        action.setRequestAwards(true);
        executePhoenixAction(action);
    }

    public void refreshCurrentUserInfo() {
        ProfileAction action = new ProfileAction();
        // The same request without the after-login flag, so the answer updates the current user
        // but posts no login event.
        action.setRequestAwards(true);
        executePhoenixAction(action);
    }

    public void requestDeactivateAccount() {
        executePhoenixAction(new DeactivateAccount());
    }

    public void requestScreennameChange(String screenName) {
        FunnelAction action = new FunnelAction();
        // The new screen name travels as the action's tag.
        action.setTag(screenName);
        action.setScreenNameChange(true);
        executePhoenixAction(action);
    }

    public void requestProfileUpdate(Profile profile) {
        executePhoenixAction(new UpdateProfileAction(profile));
    }

    public void requestExampleLocation() {
        executePhoenixAction(new GeoExampleLocationAction());
    }

    public void requestLocations(String location, String countryCode) {
        executePhoenixAction(new LocationAction(location, countryCode));
    }

    public void requestSetLocation(double latitude, double longitude) {
        executePhoenixAction(new SetLocationAction(latitude, longitude));
    }

    public void updateNotificationSubscriptions(NotificationSubscriptionsData subscriptions) {
        executePhoenixAction(new UpdateNotificationSubscriptionsAction(subscriptions));
    }

    // Users

    public void requestUserInfo(String userId, String requestOrigin) {
        executePhoenixAction(new ProfileAction(userId, requestOrigin));
    }

    public void requestUserInfo(Profile user, String requestOrigin) {
        requestUserInfo(user.getId(), requestOrigin);
    }

    public void requestUserInfo(List<String> userIds, String requestOrigin) {
        // Iterates over a copy, so the caller may change its list while the requests are being
        // made; each id gets its own request.
        for (String userId : new ArrayList<>(userIds)) {
            requestUserInfo(userId, requestOrigin);
        }
    }

    public void requestUserInfoWithBehaviourBanner(String userId, String requestOrigin) {
        ProfileAction action = new ProfileAction(userId, requestOrigin);
        action.setRequestBehaviourBanner(true);
        executePhoenixAction(action);
    }

    public void requestUserSearch(SearchData searchData) {
        SearchManager searchManager = application.getSearchManager();
        // Paging comes from the search manager's offset and page size, not from searchData.
        SearchAction.Builder builder = new SearchAction.Builder(searchManager.getSearchOffset(), searchManager.getSearchPageSize());
        fillSearchBuilder(builder, searchData);
        SearchAction action = builder.create();
        // The search data travels as the tag, so the result handler knows which search the answer
        // belongs to.
        action.setTag(searchData);
        executePhoenixAction(action);
    }

    public void requestUserSearchNearby(SearchData searchData) {
        SearchManager searchManager = application.getSearchManager();
        // The offset is the number of nearby users already found: with 40 found and a page size of
        // 20, this asks for results from 40 onward.
        SearchNearbyAction.Builder builder = new SearchNearbyAction.Builder(searchManager.getFoundNearbyUsers().size(),
                searchManager.getSearchPageSize());
        fillSearchBuilder(builder, searchData);
        // Set after fillSearchBuilder, which sets its own sort type, so a nearby search always
        // sorts by IOS_GEO whatever the flags in searchData say.
        builder.setSortType(SearchAction.SortType.IOS_GEO);
        SearchAction action = builder.create();
        action.setTag(searchData);
        executePhoenixAction(action);
    }

    private void fillSearchBuilder(SearchAction.Builder builder, SearchData searchData) {
        builder.setGender(searchData.getGender())
                .setAgeFrom(searchData.getStartAge())
                .setAgeTo(searchData.getEndAge())
                .setLocation(searchData.getLocation())
                .setCountryCode(searchData.getCountryCode())
                .setOnlyWithVideo(searchData.isOnlyWithVideo())
                .setAdvancedParams(searchData.getAdvancedParams())
                .setPhotoSize(application.getResourceManager().getSearchPhotoSize());
        // The sort type comes from the first flag that is set, in the order nearby, online, only
        // new, else all members. Example: online and only-new both true gives ONLINE.
        builder.setDistance(searchData.getDistance());
        if (searchData.isNearby()) {
            builder.setSortType(SearchAction.SortType.IOS_GEO);
        } else if (searchData.isOnline()) {
            builder.setSortType(SearchAction.SortType.ONLINE);
        } else if (searchData.isOnlyNew()) {
            builder.setSortType(SearchAction.SortType.NEW_MEMBERS);
        } else {
            builder.setSortType(SearchAction.SortType.ALL_MEMBERS);
        }
    }

    public void requestTrackSearchCtr(List<Profile> profiles) {
        // Sent over the socket as RPC, unlike the other tracking calls here, which go over HTTP.
        executeRPCAction(new CtrTrackingAction(profiles));
    }

    public void requestTrackProfileViewAction(Profile user) {
        executePhoenixAction(new TrackProfileViewAction(user.getId()));
    }

    public void sendWink(String userId) {
        executePhoenixAction(new SendWinkAction(userId));
    }

    public void requestFriendsList() {
        executePhoenixAction(new FavoritesActivityAction());
    }

    public void requestFriendAdd(Profile user) {
        executePhoenixAction(new AddFavouriteAction(user.getId()));
    }

    public void requestFriendRemove(Profile user) {
        executePhoenixAction(new RemoveFavouriteAction(user.getId()));
    }

    public void requestBlockedList() {
        executePhoenixAction(new BlockedListAction());
    }

    public void requestBlockUser(Profile user) {
        executePhoenixAction(new BlockUserAction(user));
    }

    public void requestUnblockUser(Profile user) {
        executePhoenixAction(new UnblockUserAction(user));
    }

    public void requestReportUserReasons(String userId) {
        executePhoenixAction(new GetReportUserReasonsAction(userId));
    }

    public void reportUser(String userId, String reasonId, String customReason) {
        executePhoenixAction(ReportUserAction.createReportUserAction(userId, reasonId, customReason));
    }

    public void changeReportUserReason(String userId, String reasonId, String customReason) {
        executePhoenixAction(ReportUserAction.createChangeReportUserReasonAction(userId, reasonId, customReason));
    }

    public void cancelReportUser(String userId) {
        executePhoenixAction(ReportUserAction.createCancelReportUserAction(userId));
    }

    public void requestAskForPhoto(String userId) {
        executePhoenixAction(new AskForPhotoAction(userId));
    }

    // Like or not, matches

    public void requestLikeOrNotGallery() {
        // The photo size comes from the resource manager, as it does for searches.
        executePhoenixAction(new LikeOrNotGalleryAction(application.getResourceManager().getSearchPhotoSize()));
    }

    public void requestAddUserLike(LikeOrNotUser user) {
        executePhoenixAction(new AddUserLikeAction(user));
    }

    public void requestSkipUserLike(String userId) {
        executePhoenixAction(new SkipUserAction(userId));
    }

    public void requestMatchesList() {
        executePhoenixAction(new MatchesAction());
    }

    public void requestWhoLikedMeList(int page) {
        executePhoenixAction(new WhoLikedMeAction(page));
    }

    // Photos and videos

    public void requestPhotoUpload(String photoPath, String requestTag) {
        // The stream is null when the file cannot be opened. The action is still built, so
        // executeOrFail can report the failure through the usual result path.
        InputStream stream = openStream(photoPath);
        UploadPhotoAction action = new UploadPhotoAction(stream, getFileName(photoPath));
        action.setTag(requestTag);
        executeOrFail(action, stream, photoPath);
    }

    public void requestPhotoUploadForUser(String photoPath, boolean saveToProfile, Profile user, String requestTag) {
        // Same open, build and execute steps; the save-to-profile flag and the recipient user
        // travel on the action.
        InputStream stream = openStream(photoPath);
        UploadPhotoToSendAction action = new UploadPhotoToSendAction(stream, getFileName(photoPath));
        action.setSaveToProfile(saveToProfile);
        action.setUser(user);
        action.setTag(requestTag);
        executeOrFail(action, stream, photoPath);
    }

    public void requestPhotoUploadByUrls(List<String> urls, String requestOrigin) {
        executePhoenixAction(new UploadPhotosByUrlsAction(urls, requestOrigin));
    }

    public void requestPhotoMainUpdate(Photo photo) {
        ChangePrimaryPhotoAction action = new ChangePrimaryPhotoAction(photo.getId());
        // The photo travels as the tag, so the result handler knows which photo changed.
        action.setTag(photo);
        executePhoenixAction(action);
    }

    public void requestPhotoRemove(Photo photo) {
        RemovePhotoAction action = new RemovePhotoAction(photo.getId());
        action.setTag(photo);
        executePhoenixAction(action);
    }

    public void requestVideoUpload(String videoPath, boolean isCaptured, String requestTag) {
        InputStream stream = openStream(videoPath);
        UploadVideoAction action = new UploadVideoAction(stream, getFileName(videoPath));
        // The path is set along with the stream, so the result still carries where the video came
        // from.
        action.setVideoPath(videoPath);
        action.setCaptured(isCaptured);
        action.setTag(requestTag);
        executeOrFail(action, stream, videoPath);
    }

    public void requestVideoUploadForUser(String videoPath, Profile user, boolean isCaptured, String requestTag) {
        InputStream stream = openStream(videoPath);
        UploadVideoToSendAction action = new UploadVideoToSendAction(stream, getFileName(videoPath));
        action.setVideoPath(videoPath);
        action.setCaptured(isCaptured);
        action.setUser(user);
        action.setTag(requestTag);
        executeOrFail(action, stream, videoPath);
    }

    public void requestVideoRemove(Video video) {
        RemoveVideoAction action = new RemoveVideoAction(video.getId());
        action.setTag(video);
        executePhoenixAction(action);
    }

    /**
     * Opens a content:// or file:// address, or a plain file path; null when it cannot be read.
     */
    private InputStream openStream(String path) {
        // A plain path parses with no scheme and falls through to FileInputStream.
        try {
            Uri uri = Uri.parse(path);
            String scheme = uri.getScheme();
            if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)
                    || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
                return application.getContentResolver().openInputStream(uri);
            }
            return new FileInputStream(new File(path));
        } catch (FileNotFoundException | SecurityException e) {
            Debug.logE(TAG, "Can't open " + path, e);
            return null;
        }
    }

    private String getFileName(String path) {
        // Example: "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path with no segment gives "upload".
        String name = Uri.parse(path).getLastPathSegment();
        return TextUtils.isEmpty(name) ? "upload" : name;
    }

    /**
     * A file that cannot be read fails the action the way a network failure does: told later on
     * the main thread, after the caller's own steps (such as showing its progress).
     */
    private void executeOrFail(final ServerAction<?> action, InputStream stream, String path) {
        // The exception is set on the action, then uiHandler.post is used even on the main thread,
        // which defers the dispatch. The action then passes through handleServerAction, the
        // subscribers and afterServerAction like any finished action.
        if (stream == null) {
            action.setException(new FileNotFoundException(path));
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchServerAction(action);
                }
            });
        } else {
            executePhoenixAction(action);
        }
    }

    // Mail and chat

    public void requestChatHistory(int offset, boolean isSyncRequest) {
        // Without a user id the history type is UNDEFINED; the sync flag travels on the action for
        // its receivers.
        ChatHistoryAction action = new ChatHistoryAction(ChatHistoryAction.HistoryType.UNDEFINED, offset);
        action.setSyncRequest(isSyncRequest);
        executePhoenixAction(action);
    }

    public void requestChatHistoryWithUser(String userId, int offset) {
        executePhoenixAction(new ChatHistoryAction(userId, offset));
    }

    public void requestMailMessageCompose(MailMessage message) {
        sendMail(new SendMailAction(message.getRecipientId(), message.getBody()), message);
    }

    public void requestLikeOrNotMailMessageCompose(MailMessage message) {
        sendMail(new SendLikeOrNotMailAction(message.getRecipientId(), message.getBody()), message);
    }

    public void requestSendStickerMessage(MailMessage message) {
        sendMail(new SendStickerMessageAction(message.getRecipientId(), message.getBody()), message);
    }

    public void requestSendPhotoMessage(MailMessage message) {
        sendMail(new SendPhotoMessageAction(message.getRecipientId(), message.getBody()), message);
    }

    public void requestSendVideoMessage(MailMessage message) {
        sendMail(new SendVideoMessageAction(message.getRecipientId(), message.getBody()), message);
    }

    /**
     * The message rides on the action as its tag, so the reply can be matched to it.
     */
    private void sendMail(SendMailBaseAction<?> action, MailMessage message) {
        action.setTag(message);
        executeRPCAction(action);
    }

    /**
     * Marks the conversation with the message's other party as read.
     */
    public void requestMailMessageSetRead(MailMessage message) {
        String currentUserId = application.getUserManager().getCurrentUserId();
        // Example: with current user 1, sender 2 and recipient 1 gives 2; sender 1 and recipient 2
        // also gives 2. A null sender falls back to the recipient.
        String otherId = message.getSenderId() != null && !message.getSenderId().equals(currentUserId)
                ? message.getSenderId() : message.getRecipientId();
        executeRPCAction(new MarkMailAsReadAction(otherId));
    }

    /**
     * Takes the other party's id directly, with no message to inspect.
     */
    public void requestMailMessageSetAsReadWithPhoenix(String userId) {
        executeRPCAction(new MarkMailAsReadAction(userId));
    }

    public void requestTrackChatActivityAsRead(String userId) {
        executePhoenixAction(new TrackChatActivity(userId));
    }

    public void requestDeleteConversation(List<String> userIds) {
        executeRPCAction(new DeleteConversationAction(userIds));
    }

    public void requestStickers() {
        executePhoenixAction(new GetStickersAction());
    }

    public void requestSendFlirtCastPhoenix(String message, int messageId) {
        executePhoenixAction(new SendFlirtcastAction(message, messageId));
    }

    public void requestChatRoomsList() {
        executeRPCAction(new RoomsListAction());
    }

    public void requestJoinChatRoom(String roomId) {
        // The set is updated before the request and regardless of the answer, so a failed join
        // still counts as joined until the room is left.
        joinedRooms.add(roomId);
        executeRPCAction(new JoinRoomAction(roomId));
    }

    public void requestLeaveChatRoom(String roomId) {
        // Removed before sending, whether or not the room was in the set.
        joinedRooms.remove(roomId);
        executeRPCAction(new LeaveRoomAction(roomId));
    }

    /**
     * Leaves every room joined through this manager.
     */
    public void requestQuitChatRooms() {
        List<String> rooms;
        // The copy is taken under the set's own lock, which iterating a synchronized set requires.
        // Looping over the copy also lets requestLeaveChatRoom remove rooms from the set during
        // the loop.
        synchronized (joinedRooms) {
            rooms = new ArrayList<>(joinedRooms);
        }
        for (String roomId : rooms) {
            requestLeaveChatRoom(roomId);
        }
    }

    public void requestChatRoomHistory(String roomId) {
        executeRPCAction(new RoomHistoryAction(roomId));
    }

    public void requestChatVCards(List<String> userIds) {
        // Sends a copy of the ids, so later changes to the caller's list do not reach the request.
        executeRPCAction(new RoomVCardRequestAction(new ArrayList<>(userIds)));
    }

    public void requestSendChatMessage(String roomId, String message) {
        executeRPCAction(new SendMessageAction(roomId, message));
    }

    // Payment

    public void requestPaymentZones() {
        executePhoenixAction(new PaymentZoneAction());
    }

    public void requestContactInfo() {
        executePhoenixAction(new ContactInfoAction());
    }

    public void requestGWStocks() {
        executePhoenixAction(new GWStocksAction());
    }

    public void requestSendInAppPurchaseOrder(String purchaseData, String signatureData) {
        executePhoenixAction(new SendPurchaseOrderAction(purchaseData, signatureData));
    }

    public void requestTrackPaymentVisitAction(String via, String profileId) {
        executePhoenixAction(new TrackPaymentVisitAction(via, profileId));
    }

    // Banners, tracking, pushes, remote config

    public void requestRemarketingBanner(String zone, Object bannerContainer) {
        RemarketingBannerAction action = new RemarketingBannerAction(zone);
        // The container travels on the action, so the result handler can place the banner in it.
        action.setBannerContainer(bannerContainer);
        executePhoenixAction(action);
    }

    public void requestRemarketingBanner(String zone, String url, Object bannerContainer) {
        RequestRmBannerAction action = new RequestRmBannerAction(zone, url);
        action.setBannerContainer(bannerContainer);
        executePhoenixAction(action);
    }

    public void requestTrackInstall(String adId, String referrer, String afReferrer) {
        // The install action is given the application itself along with both referrers.
        TrackInstallAction action = new TrackInstallAction(application, referrer, afReferrer);
        fillTrackInstallAction(action, adId);
        executePhoenixAction(action);
    }

    public void requestTrackInstallWithoutReferrer(String adId) {
        TrackInstallActionWithoutReferrer action = new TrackInstallActionWithoutReferrer(application);
        fillTrackInstallAction(action, adId);
        executePhoenixAction(action);
    }

    /**
     * Shared by both install trackers: sets the ad id plus flags for a rooted device, an emulator
     * and a debuggable build.
     */
    private void fillTrackInstallAction(tn.phoenix.api.actions.BaseTrackInstallAction action, String adId) {
        action.setAdid(adId);
        action.setRoot(RootAndEmulatorUtils.isDeviceRooted());
        action.setEmulator(RootAndEmulatorUtils.isEmulator());
        // Debuggable means the FLAG_DEBUGGABLE bit is set in the application flags.
        action.setIsDebug((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public void requestSendGCMRegId(String registrationId) {
        // Registers the push id under the current user id that UserManager reports at the moment
        // of the call.
        executePhoenixAction(new PushRegisterAction(application.getUserManager().getCurrentUserId(), registrationId));
    }

    public void requestTrackPushNotificationClick(String pushTc) {
        ServerSession session = getPhoenixSession();
        // Click and delivery tracking send both tokens of the current session, or nulls when there
        // is none.
        executePhoenixAction(new TrackPushClickAction(pushTc,
                session == null ? null : session.getRefreshToken(),
                session == null ? null : session.getAccessToken()));
    }

    public void requestTrackPushNotificationReceive(String pushTc) {
        ServerSession session = getPhoenixSession();
        executePhoenixAction(new TrackPushDeliveryAction(pushTc,
                session == null ? null : session.getRefreshToken(),
                session == null ? null : session.getAccessToken()));
    }

    public void requestSendRemoteParams(RemoteConfigData data) {
        executePhoenixAction(new SendRemoteParamsAction(data));
    }

    // Results

    /**
     * This manager's own part of a result, done before the subscribers hear of it: the user the
     * session belongs to, the login flow, the current user, the version check and the saved
     * notification subscriptions.
     */
    private void handleServerAction(ServerAction<?> action) {
        // Runs for every successful AuthAction before the type-specific branches below, so both
        // login and auto-login set this preference.
        if (action instanceof AuthAction && action.isSuccess()) {
            // The user's own settings are kept under the id of the user the session belongs to.
            application.getPreferenceManager().setCurrentUserId(getPhoenixSession().getUserId());
        }
        if (action instanceof LoginAction) {
            if (action.isSuccess()) {
                // An empty pending name saves nothing here; the profile's own login name is saved
                // later in onCurrentUserReceived.
                if (!TextUtils.isEmpty(pendingLogin)) {
                    application.getPreferenceManager().setLoginData(new LoginData(null, pendingLogin, null));
                }
                requestCurrentUserAfterLogin();
            }
            // Cleared after success and failure alike.
            pendingLogin = null;
        } else if (action instanceof AutoLoginAction) {
            if (action.isSuccess()) {
                // The same next step as a normal login: the profile request that carries the
                // after-login flag.
                requestCurrentUserAfterLogin();
            } else {
                application.getDialogHelper().hideProgressDialog(DialogHelperTags.CONNECTION);
                // The auth screen showed its progress under these tags when the auto-login began.
                application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(AuthFragment.class.getCanonicalName()));
                application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(PhoenixAuthController.class.getCanonicalName()));
                // A failure that carries an exception keeps the session, so a later reconnect can
                // try again; only a refusal without an exception ends the session.
                if (action.getException() == null) {
                    // The server refused the stored session: the user has to log in again.
                    if (application.getUserManager().getCurrentUser() != null) {
                        // With a user loaded, the full logout runs; otherwise only the session is
                        // cleared and the login screen is requested.
                        logoutSignalAll();
                    } else {
                        phoenixAPI.clearSession();
                        application.getEventBus().post(new BusEventShowLoginScreen());
                    }
                }
            }
        } else if (action instanceof ProfileAction) {
            ProfileAction profileAction = (ProfileAction) action;
            // Only a successful request for the current user's own profile is handled here; other
            // users' profiles pass straight to the subscribers.
            if (profileAction.isOwnProfileRequest() && profileAction.isSuccess()) {
                onCurrentUserReceived(profileAction);
            }
        } else if (action instanceof VersionCheckAction) {
            // Cleared on any result, success or failure.
            versionCheckPending = false;
        } else if (action instanceof UpdateProfileAction) {
            // Reloads the current user after a successful update, but only while logged in.
            if (action.isSuccess() && isLoggedIn()) {
                refreshCurrentUserInfo();
            }
        } else if (action instanceof UpdateNotificationSubscriptionsAction && action.isSuccess()) {
            // The answer holds the subscriptions the server now keeps: told as a fresh read of them.
            NotificationSubscriptionsAction held = new NotificationSubscriptionsAction();
            held.setResponse(((UpdateNotificationSubscriptionsAction) action).getResponse());
            // Dispatched at once, because this code already runs on the main thread inside a
            // dispatch; subscribers therefore hear this read before they hear the update action
            // itself.
            dispatchServerAction(held);
        }
    }

    /**
     * The current user's profile came: it becomes the current user (a refresh of the same user is
     * applied in place by UserManager, a subscriber of the action).
     */
    private void onCurrentUserReceived(ProfileAction action) {
        Profile profile = action.getResponse().getData();
        Profile currentUser = application.getUserManager().getCurrentUser();
        // The profile replaces the current user when it comes from a login, when no user or user
        // id is known, or when the ids differ; otherwise UserManager applies the refresh.
        if (action.isAfterLogin() || currentUser == null || currentUser.getId() == null
                || !currentUser.getId().equals(profile.getId())) {
            application.getUserManager().setCurrentUser(profile);
        }
        // The property dictionaries come with the profile requested right after login.
        PropertyHelper.fillProperties(profile.getDictionaries(), application);
        if (action.isAfterLogin()) {
            // A non-empty login name from the profile replaces the one saved when the login
            // succeeded.
            if (!TextUtils.isEmpty(profile.getLogin())) {
                application.getPreferenceManager().setLoginData(new LoginData(profile.getLogin(), null, null));
            }
            application.getDialogHelper().hideProgressDialog(DialogHelperTags.CONNECTION);
            // The subscriptions are requested only after a login, not on refreshes.
            executePhoenixAction(new NotificationSubscriptionsAction());
            // Sockets open only when the app has UI, so a login without UI leaves them closed.
            if (application.isHaveUI()) {
                connectSockets();
            }
        }
    }

    /**
     * Told after the subscribers heard of the action, so the current user is up to date.
     */
    private void afterServerAction(ServerAction<?> action) {
        if (action instanceof ProfileAction) {
            ProfileAction profileAction = (ProfileAction) action;
            if (profileAction.isOwnProfileRequest() && profileAction.isSuccess()) {
                if (profileAction.isAfterLogin()) {
                    // The login event is posted before the user-info event, and both after the
                    // subscribers, UserManager among them, have processed the profile.
                    application.getEventBus().post(new BusEventLogin());
                }
                application.getEventBus().post(new BusEventCurrentUserInfoReceived());
            }
        }
    }

    private void dispatchServerAction(final ServerAction<?> action) {
        // All three steps run in one main-thread task, in this order: the manager first, so the
        // current user and flags are set; then the subscribers; then the follow-up events.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleServerAction(action);
                serverActionSubscribers.post(action);
                afterServerAction(action);
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, synchronously; from any other thread it is
        // queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    /**
     * Receives the HTTP actions the client finished.
     */
    public final class ServerActionRelay {
        /**
         * The method name matches the name this relay was registered under on the server actions
         * bus.
         */
        public void onServerAction(ServerAction<?> action) {
            dispatchServerAction(action);
        }
    }

    /**
     * Receives the objects of one socket bus and hands them to one set of subscribers.
     */
    public final class RpcRelay {
        /**
         * The one registry this relay feeds; it is fixed at construction.
         */
        private final SubscriberRegistry registry;

        RpcRelay(SubscriberRegistry registry) {
            this.registry = registry;
        }

        public void onRPCAction(final Object event) {
            // Socket events move to the main thread before any subscriber sees them; this manager
            // does no handling of its own on them.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    registry.post(event);
                }
            });
        }
    }

    /**
     * Receives the socket's connected and disconnected messages.
     */
    public final class ApiMessageRelay {
        public void onApiMessage(final Object message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Connection messages go only to the api message subscribers, with no handling
                    // by this manager first.
                    apiMessageSubscribers.post(message);
                }
            });
        }
    }

    /**
     * Tags of the progress dialogs this manager shows or hides.
     */
    private static final class DialogHelperTags {
        /**
         * The same tag is used to show and to hide the dialog: reconnect shows it, and the login
         * results hide it.
         */
        static final String CONNECTION = "Connection";
    }

    /**
     * Subscribers of one kind of result and the methods (of one name, one parameter, any
     * visibility) that receive it.
     */
    private static final class SubscriberRegistry {

        /**
         * The method name searched for on subscribers, also used in the failure log.
         */
        private final String methodName;
        /**
         * Insertion order gives the delivery order. The map is keyed by the subscriber object, so
         * the subscriber's equals and hashCode decide whether a second registration counts as the
         * same subscription.
         */
        private final Map<Object, Subscription> subscriptions = new LinkedHashMap<>();

        SubscriberRegistry(String methodName) {
            this.methodName = methodName;
        }

        /**
         * @param types the result classes the subscriber wants, or null for all its methods take
         */
        synchronized void register(Object subscriber, Class<?>[] types) {
            Subscription subscription = subscriptions.get(subscriber);
            if (subscription == null) {
                // Methods are looked up once, on the first registration, and reused afterwards.
                subscription = new Subscription(subscriber, findMethods(subscriber.getClass()));
                subscriptions.put(subscriber, subscription);
            }
            if (types == null) {
                // Registering for everything removes any class filter and undoes earlier
                // exclusions.
                subscription.types = null;
                subscription.excluded.clear();
            } else {
                // Registering a class again undoes its exclusion. A subscriber already registered
                // for everything stays so; a new or already filtered one gets the classes added to
                // its filter. Example: registered for all, then X unregistered, then X registered:
                // the exclusions empty and the filter stays null.
                subscription.excluded.removeAll(Arrays.asList(types));
                if (subscription.types != null || subscription.isNew) {
                    if (subscription.types == null) {
                        subscription.types = new HashSet<>();
                    }
                    subscription.types.addAll(Arrays.asList(types));
                }
            }
            // After the first call, a null filter means everything rather than nothing yet.
            subscription.isNew = false;
        }

        /**
         * @param types the result classes to drop, or null (or none) to drop the subscriber
         */
        synchronized void unregister(Object subscriber, Class<?>[] types) {
            Subscription subscription = subscriptions.get(subscriber);
            if (subscription == null) {
                return;
            }
            if (types == null || types.length == 0) {
                // With no classes the whole subscription goes, filter and exclusions included.
                subscriptions.remove(subscriber);
            } else if (subscription.types != null) {
                subscription.types.removeAll(Arrays.asList(types));
                // Removing the last filtered class drops the subscriber.
                if (subscription.types.isEmpty()) {
                    subscriptions.remove(subscriber);
                }
            } else {
                // Registered for everything: drop just the methods of the given classes.
                subscription.excluded.addAll(Arrays.asList(types));
            }
        }

        void post(Object event) {
            List<Subscription> current;
            synchronized (this) {
                // The snapshot is taken under the lock and delivery happens outside it, so
                // handlers can register or unregister without deadlock or concurrent modification.
                // Subscribers added during delivery are not in the snapshot and miss this event.
                current = new ArrayList<>(subscriptions.values());
            }
            for (Subscription subscription : current) {
                synchronized (this) {
                    // Dropped by an earlier subscriber of this same event.
                    if (subscriptions.get(subscription.subscriber) != subscription) {
                        continue;
                    }
                }
                if (!subscription.wants(event.getClass())) {
                    continue;
                }
                for (Method method : subscription.methods) {
                    // Every method whose parameter type accepts the event is called. A subscriber
                    // with onServerAction(ServerAction) and onServerAction(LoginAction) gets both
                    // for a LoginAction, in the order findMethods found them.
                    if (method.getParameterTypes()[0].isInstance(event)) {
                        invoke(method, subscription.subscriber, event);
                    }
                }
            }
        }

        private void invoke(Method method, Object subscriber, Object event) {
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "Subscriber " + subscriber.getClass().getName() + "." + methodName
                        + " threw on " + event.getClass().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Can't call " + method, e);
            }
        }

        /**
         * Methods of the class and its superclasses with the registry's name and one parameter;
         * an overridden method is taken once.
         */
        private List<Method> findMethods(Class<?> type) {
            List<Method> result = new ArrayList<>();
            Set<Class<?>> seenParameters = new HashSet<>();
            // Walks upward from the subscriber's class and stops at Object or at the first java.,
            // javax. or android. class, so methods declared in platform classes are never
            // searched.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                String name = c.getName();
                if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                    break;
                }
                for (Method method : c.getDeclaredMethods()) {
                    // Skips methods with another name or parameter count, and static, bridge and
                    // synthetic methods.
                    if (!method.getName().equals(methodName) || method.getParameterTypes().length != 1
                            || Modifier.isStatic(method.getModifiers()) || method.isBridge() || method.isSynthetic()) {
                        continue;
                    }
                    // Subclasses are searched first, so for each parameter type the most derived
                    // declaration is kept and the ancestors it overrides are skipped.
                    if (seenParameters.add(method.getParameterTypes()[0])) {
                        // Lets private and package-private methods be called through reflection.
                        method.setAccessible(true);
                        result.add(method);
                    }
                }
            }
            return result;
        }

        private static final class Subscription {
            final Object subscriber;
            /**
             * Fixed when the subscription is created; later changes to the subscriber's class
             * hierarchy are not picked up.
             */
            final List<Method> methods;
            /**
             * Classes turned off while registered for everything; wants checks them before the
             * filter.
             */
            final Set<Class<?>> excluded = new HashSet<>();
            /**
             * Null means every class; a non-null set is the filter.
             */
            Set<Class<?>> types;
            /**
             * True only until the first register call for this subscriber finishes.
             */
            boolean isNew = true;

            Subscription(Object subscriber, List<Method> methods) {
                this.subscriber = subscriber;
                this.methods = methods;
            }

            boolean wants(Class<?> eventClass) {
                for (Class<?> excludedClass : excluded) {
                    // An exclusion covers subclasses too: excluding ProfileAction also blocks
                    // every subclass of it.
                    if (excludedClass.isAssignableFrom(eventClass)) {
                        return false;
                    }
                }
                if (types == null) {
                    return true;
                }
                for (Class<?> type : types) {
                    // The filter matches by assignability, so registering for a superclass covers
                    // all its subclasses.
                    if (type.isAssignableFrom(eventClass)) {
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
