/*
 * Works out where the app was installed from and reports the install to the server once, and logs
 * one-time device analytics on first open. It needs two values. One is an advertising id, taken
 * from preferences or looked up by AdIdTask and then confirmed by the server in onServerAction.
 * The other is an install referrer, taken from an asset file, the Play install referrer service,
 * an AppsFlyer callback or a referrer broadcast. Results can arrive in any order and on different
 * callbacks, so the fields adid, mainReferrer, secondaryReferrer and afReferrer start as
 * VALUE_UNKNOWN. Each arrival calls tryToTrackInstall, which sends the install only when both
 * values are known. Refresh tokens found in a referrer are saved and posted on the event bus.
 */
package com.apps.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventRemoteConfigUpdated;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.util.Debug;
import com.apps.sdk.util.RootAndEmulatorUtils;
import com.apps.sdk.util.Utils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

import tn.network.core.models.messages.RefreshTokenReceivedEvent;
import tn.phoenix.api.actions.TrackInstallActionWithoutReferrer;

public class TrackingManager {

    public static final String TAG = "TrackingManager";
    /**
     * Marks a value as not yet received. Every readiness check compares against this exact string,
     * so a real value of "?" is also treated as missing.
     */
    public static final String VALUE_UNKNOWN = "?";
    public static final String S5MINI_DEVICE_NAME = "SM-G800H";
    public static final String S5MINI_API_VERSION = "4.4.2";


    /**
     * Limits attempts to connect to the Play referrer service. One AtomicInteger counter is shared
     * across all retries of a single request, so calls 1 to 3 connect and call 4 gives up with a
     * null referrer.
     */
    private static final int MAX_TRY_COUNT = 3;
    private static final String REFERRER_ASSETS_FILE_NAME = "referrer";
    private static final String URL_KEY_REFERRER = "referrer";
    private static final String REFRESH_TOKEN_KEY = "refresh_token";
    /**
     * Sent as the referrer only when both the main and the secondary referrer are null or empty.
     */
    private static final String DEFAULT_REFERRER = "utm_source=google-play&utm_medium=organic";

    private final PreferenceManager preferenceManager;
    private final NetworkManager networkManager;
    private final InstallReferrerClient referrerClient;
    private final EventBus eventBus;

    private String adid = VALUE_UNKNOWN;
    /**
     * Holds the first referrer result from assets, Play or AppsFlyer. null means the lookup
     * finished without a value, which differs from VALUE_UNKNOWN (still waiting).
     */
    private String mainReferrer = VALUE_UNKNOWN;
    private String afReferrer = VALUE_UNKNOWN;
    /**
     * Holds the referrer from a broadcast, or the one saved in preferences by an earlier
     * broadcast. It is used when mainReferrer is empty.
     */
    private String secondaryReferrer = VALUE_UNKNOWN;

    /**
     * Keeps the ad id and referrer lookups to one run per instance, even if the auth activity is
     * processed several times.
     */
    private boolean dataRequested = false;

    final DatingApplication application;

    public TrackingManager(Context context) {
        application = (DatingApplication) context.getApplicationContext();
        eventBus = application.getEventBus();
        // Registering on the event bus is what delivers BusEventRemoteConfigUpdated to onEvent.
        eventBus.register(this);
        networkManager = application.getNetworkManager();
        networkManager.registerServerAction(this, TrackInstallActionWithoutReferrer.class);
        preferenceManager = application.getPreferenceManager();
        referrerClient = InstallReferrerClient.newBuilder(context).build();
    }


    public void processAuthActivityIntent(Activity activity) {
        if (!preferenceManager.isInstallTracked() && !dataRequested) {
            requestTrackingData();
        }
        // The persisted flag set below makes this block run once per install, not once per
        // instance.
        if (!preferenceManager.isFirstOpenTracked()) {
            application.getAnalyticsManager().trackEvent(Tracking.Category.INSTALL, Tracking.Action.OPEN, "");
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.INSTALL_APP);
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.VERSION_OS_API);
            application.getPreferenceManager().setTimeFirstLaunchApp(System.currentTimeMillis());
            application.getPreferenceManager().setInstallFirstOpenTracked(true);
            application.getAnalyticsManager().trackEvent(application.getResources().getString(R.string.device_screen_size));
            application.getAnalyticsManager().trackEvent(application.getResources().getString(R.string.device_screen_density));
            application.getAnalyticsManager().trackEvent(RootAndEmulatorUtils.isDeviceRooted()
                    ? Tracking.CustomEvent.TRACK_IS_ROOT : Tracking.CustomEvent.TRACK_NO_ROOT);
            application.getAnalyticsManager().trackEvent(RootAndEmulatorUtils.isEmulator()
                    ? Tracking.CustomEvent.TRACK_IS_EMULATOR : Tracking.CustomEvent.TRACK_NO_EMULATOR);
            trackS5MiniAndSimilarDevices();
        }
    }

    public void onBroadcastReferrerReceived(@Nullable String referrer, boolean testMode) {
        Debug.logD(TAG, "referrer from broadcast = " + referrer);

        // After the install is tracked, or once a usable main referrer exists, a broadcast no
        // longer changes what is sent. It is then only checked for a refresh token, or replayed as
        // a test install.
        if (preferenceManager.isInstallTracked() || hasValidReferrer()) {
            if (testMode) {
                trackTestReferrer(referrer);
            } else if (!TextUtils.isEmpty(referrer)) {
                checkRefreshToken(decodeReferrer(referrer));
            }
        } else {
            secondaryReferrer = referrer;
            // Only the first broadcast referrer is saved, so requestReferrer can restore it as the
            // secondary referrer on a later launch.
            if (TextUtils.isEmpty(preferenceManager.getKeyReferrer())) {
                preferenceManager.setKeyReferrer(referrer);
            }
            tryToTrackInstall();
        }
    }

    private void requestTrackingData() {
        // The flag is set before the requests start, so a re-entrant call cannot start a second
        // lookup.
        dataRequested = true;
        requestAdId();
        requestReferrer();
    }

    private void requestAdId() {
        if (TextUtils.isEmpty(preferenceManager.getAdId())) {
            Debug.logD(TAG, "requestAdId");
            new AdIdTask(this).execute();
        } else {
            adid = preferenceManager.getAdId();
        }
    }

    void onAdIdReceived(@Nullable String adId) {
        Debug.logD(TAG, "onAdIdReceived() " + adId);
        // The fetched id, which may be null if the lookup failed, goes to the server. adid itself
        // changes only when the server answers in onServerAction, and it is skipped if an id was
        // already known.
        if (VALUE_UNKNOWN.equals(adid)) {
            Debug.logD(TAG, "requestTrackInstallWithoutReferrer in onAdIdReceived()");
            networkManager.requestTrackInstallWithoutReferrer(adId);
        }
    }

    private void requestReferrer() {
        String referrerFromAssets = getReferrerFromAssets();
        // An asset referrer takes precedence over Play. It is also re-sent as a referrer broadcast
        // to this app's package.
        if (!TextUtils.isEmpty(referrerFromAssets)) {
            onReferrerReceived(referrerFromAssets);
            sendReferrerBroadcast(referrerFromAssets);
        } else {
            if (!TextUtils.isEmpty(preferenceManager.getKeyReferrer())) {
                secondaryReferrer = preferenceManager.getKeyReferrer();
            }
            requestReferrerFromPlayStore(new AtomicInteger(0));
        }
    }

    /**
     * Retries happen on RemoteException, on SERVICE_UNAVAILABLE and on disconnect. For example,
     * three unavailable responses lead to a fourth call that reports null.
     */
    private void requestReferrerFromPlayStore(final AtomicInteger tryCount) {
        if (tryCount.incrementAndGet() <= MAX_TRY_COUNT) {
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            try {
                                String referrer = referrerClient.getInstallReferrer().getInstallReferrer();
                                closeReferrerConnection(referrer);
                            } catch (RemoteException e) {
                                requestReferrerFromPlayStore(tryCount);
                            }
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // Passing VALUE_UNKNOWN leaves mainReferrer unset. A later AppsFlyer
                            // or asset value can still fill it.
                            onReferrerReceived(VALUE_UNKNOWN);
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            requestReferrerFromPlayStore(tryCount);
                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    requestReferrerFromPlayStore(tryCount);
                }
            });
        } else {
            closeReferrerConnection(null);
        }
    }

    /**
     * The connection is ended only if it is still ready, which covers the give-up path where no
     * connection is open.
     */
    private void closeReferrerConnection(@Nullable String referrer) {
        if (referrerClient.isReady()) {
            referrerClient.endConnection();
        }
        onReferrerReceived(referrer);
    }

    private void onReferrerReceived(@Nullable String referrer) {
        // The first result wins, and null counts as a result. Later sources cannot overwrite it.
        if (VALUE_UNKNOWN.equals(mainReferrer)) {
            mainReferrer = referrer;
            tryToTrackInstall();
        }
    }

    /**
     * The AppsFlyer JSON is kept whole and sent to the server. The group id competes with other
     * sources as the main referrer.
     */
    public void onAppsFlyerReffererRecived(String groupId, String jsonString) {
        Debug.logD(TAG, "af received " + groupId);
        Debug.logD(TAG, "af received (JSON) " + jsonString);

        afReferrer = jsonString;
        onReferrerReceived(groupId);
    }

    private void tryToTrackInstall() {
        Debug.logD(TAG, "tryToTrackInstall --- tracked " + preferenceManager.isInstallTracked() +
                ";valid_id " + hasValidAdId() + ";valid_ref " + hasValidReferrer());
        if (!preferenceManager.isInstallTracked() && hasValidAdId() && hasValidReferrer()) {
            trackInstall(adid, mainReferrer, secondaryReferrer, afReferrer);
        }
    }

    private void trackInstall(@Nullable String adid, @Nullable String referrer,
                              @Nullable String secondaryReferrer, String afReferrer) {
        // The fallback order is main, then secondary, then the default. For example, main null and
        // secondary "a=b" sends "a=b", and both empty sends DEFAULT_REFERRER.
        String referrerToServer = referrer;
        if (TextUtils.isEmpty(referrerToServer)) {
            if (!TextUtils.isEmpty(secondaryReferrer)) {
                referrerToServer = secondaryReferrer;
            } else {
                referrerToServer = DEFAULT_REFERRER;
            }
        }
        // The chosen referrer is saved before the request, so a later launch restores it as the
        // secondary referrer.
        preferenceManager.setKeyReferrer(referrerToServer);
        checkRefreshToken(referrerToServer);
        Debug.logD(TAG, "incoming referrer " + referrerToServer);
        networkManager.requestTrackInstall(adid, referrerToServer, afReferrer);
    }

    private String decodeReferrer(@NonNull String referrer) {
        String decodedValue = referrer;
        try {
            // A malformed percent escape makes decode throw. The raw referrer is then returned and
            // reported.
            decodedValue = URLDecoder.decode(referrer, "UTF-8");
        } catch (Exception e) {
            Debug.logToCrashlytics(application, new Exception(referrer));
        }
        return decodedValue;
    }

    private boolean hasValidAdId() {
        return !VALUE_UNKNOWN.equals(adid);
    }

    private boolean hasValidReferrer() {
        // A null main referrer (Play gave up) still counts if a broadcast supplied any secondary
        // value, even null. For example, main null with secondary "?" is false, and main null with
        // secondary "x" is true.
        return !VALUE_UNKNOWN.equals(mainReferrer) &&
                (mainReferrer != null || !VALUE_UNKNOWN.equals(secondaryReferrer));
    }

    private void trackTestReferrer(@Nullable String referrer) {
        // Test mode clears the tracked flag and calls trackInstall directly. This skips the
        // readiness checks in tryToTrackInstall and uses the stored ad id and a fixed AppsFlyer
        // placeholder.
        preferenceManager.setInstallTracked(false);
        String afReferrerTest = "{testAfRef}";
        trackInstall(preferenceManager.getAdId(), referrer, null, afReferrerTest);
    }

    /**
     * Триггеры
     * S5Mini_4.4.2  - устройство S5Mini или подобное
     * S5Mini_codename -  устройство S5Mini или подобное, не подходит по версиям ОС
     */
    private void trackS5MiniAndSimilarDevices() {
        String codename = android.os.Build.MODEL;
        String apiVersion = android.os.Build.VERSION.RELEASE;
        int screenWidth = Utils.getScreenWidth(application);
        int screenHeight = Utils.getScreenHeight(application);

        // An exact model match logs an event with the OS release. Otherwise, OS 4.4.2 with a
        // 720x1280 screen logs an event with the model, for example S5MINI + "_X" for model "X".
        if (codename.equals(S5MINI_DEVICE_NAME)) {
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.S5MINI + "_" + apiVersion);
        } else {
            if (apiVersion.equals(S5MINI_API_VERSION)
                    && screenWidth == 720
                    && screenHeight == 1280) {

                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.S5MINI + "_" + codename);
            }
        }
    }

    private void sendReferrerBroadcast(@NonNull String referrer) {
        if (!TextUtils.isEmpty(referrer)) {
            // The referrer is URL-encoded into the standard INSTALL_REFERRER action and limited to
            // this app's package. It is sent from the activity held by the fragment mediator.
            String encodedReferrer = URLEncoder.encode(referrer);
            Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
            intent.setPackage(application.getPackageName());
            intent.putExtra(URL_KEY_REFERRER, encodedReferrer);
            application.getFragmentMediator().getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Looks up the advertising id off the main thread. Any exception yields null, which
     * onPostExecute still hands to onAdIdReceived on the main thread.
     */
    static class AdIdTask extends AsyncTask<Void, Void, String> {
        TrackingManager trackingManager;

        AdIdTask(TrackingManager trackingManager) {
            this.trackingManager = trackingManager;
        }

        @Override
        protected String doInBackground(Void... params) {
            String adid = null;
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(trackingManager.application);
                adid = adInfo.getId();
            } catch (Exception e) {
                Debug.logException(e);
            }
            return adid;
        }

        @Override
        protected void onPostExecute(String adid) {
            super.onPostExecute(adid);
            trackingManager.onAdIdReceived(adid);
        }
    }

    private String getReferrerFromAssets() {
        // Only the first line is read. The result is "" if the asset is missing and null if the
        // file is empty, and callers test both with TextUtils.isEmpty.
        String referrer = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    application.getAssets().open(REFERRER_ASSETS_FILE_NAME)));
            referrer = reader.readLine();

        } catch (IOException e) {
            Debug.logException(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Debug.logException(e);
                }
            }
        }
        return referrer;
    }

    public void onServerAction(TrackInstallActionWithoutReferrer action) {
        // The server-supplied id is saved, so requestAdId reuses it on later launches instead of
        // starting AdIdTask.
        adid = action.getAdid();
        preferenceManager.setAdId(adid);
        Debug.logD(TAG, "tryToTrackInstall resp to TrackInstallActionWithoutReferrer " + adid);
        tryToTrackInstall();
    }

    public void onEvent(BusEventRemoteConfigUpdated event) {
        // Sets the persisted flag on the first config update only.
        if (!application.getPreferenceManager().isRemoteConfigTracked()) {
            application.getPreferenceManager().setRemoteConfigTracked();
        }
    }

    // Tracks the screen size both in dp and in pixels
    private void trackConcreteDeviceScreenDensity() {
        DisplayMetrics metricsPX = application.getResources().getDisplayMetrics();
        // Divides by the density scale to get dp. For example, 720x1280 px at density 2.0 gives
        // "360.0x640.0".
        float heightDP = metricsPX.heightPixels / metricsPX.density;
        float widthDP = metricsPX.widthPixels / metricsPX.density;

        float tempHeightPX = metricsPX.heightPixels;
        float tempWidthPX = metricsPX.widthPixels;

        String wxhDP = Float.toString(widthDP) + "x" + Float.toString(heightDP);
        String wxhPX = Float.toString(tempWidthPX) + "x" + Float.toString(tempHeightPX);
        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.CONCRETE_DEVICE_SCREEN_DENSITY_DP_.name() + wxhDP);
        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.CONCRETE_DEVICE_SCREEN_DENSITY_PX_.name() + wxhPX);
    }

    /**
     * The referrer is assumed non-null. A non-empty token is both saved and announced on the event
     * bus.
     */
    private void checkRefreshToken(@NonNull String referrer) {
        String refreshToken = extractRefreshToken(referrer);
        if (!TextUtils.isEmpty(refreshToken)) {
            preferenceManager.setRefreshToken(refreshToken);
            eventBus.post(new RefreshTokenReceivedEvent(refreshToken));
        }
    }

    private String extractRefreshToken(String referrer) {
        // Finds the first "refresh_token" and skips the key plus one separator character. It reads
        // up to the next '&' or to the end, so "a=1&refresh_token=xyz&b=2" gives "xyz".
        int startIndex = referrer.indexOf(REFRESH_TOKEN_KEY);
        if (startIndex < 0) {
            return null;
        }
        startIndex += (REFRESH_TOKEN_KEY.length() + 1);
        int endIndex = referrer.indexOf("&", startIndex);
        endIndex = endIndex >= 0 ? endIndex : referrer.length();
        return referrer.substring(startIndex, endIndex);
    }

    /**
     * Returns "?" until an id is loaded from preferences or confirmed by the server.
     */
    public String getAdid() {
        return adid;
    }
}
