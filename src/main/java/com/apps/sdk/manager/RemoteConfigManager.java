/*
 * Loads Firebase Remote Config at startup when the remote_config_is_present resource is true, and
 * fetches again after each login. Startup initializes FirebaseApp, applies defaults from
 * R.xml.remote_config_defaults, fetches, activates on success and posts
 * BusEventRemoteConfigUpdated; isInitialized and isFetchedSuccessfully report that outcome to
 * callers. After login, every fetched value whose key starts with SERVER_KEYS_PREFIX is sent to
 * the server together with the current user id. Bus registration happens only in initConfig, so
 * with the resource off neither fetch runs.
 */
package com.apps.sdk.manager;

import android.support.annotation.NonNull;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventRemoteConfigUpdated;
import com.apps.sdk.util.Debug;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Set;

import tn.network.core.models.data.RemoteConfigData;

public class RemoteConfigManager {
    public static final String SERVER_KEYS_PREFIX = "server_";
    /**
     * 7200 seconds; passed to fetch, so values cached within that time are reused instead of being
     * requested again.
     */
    public static final int CACHE_EXPIRATION_SECONDS = 2 * 60 * 60; // 2 hours
    private static final String TAG = "RemoteConfigManager";
    protected DatingApplication application;
    protected FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * Set once the startup fetch finishes, whether it succeeded or not, or at once when Firebase
     * cannot be initialized.
     */
    private boolean isInitialized;
    private boolean isFetchedSuccessfully;

    public RemoteConfigManager(DatingApplication application) {
        this.application = application;
        if (application.getResources().getBoolean(R.bool.remote_config_is_present)) {
            initConfig();
        }
    }

    protected void initConfig() {
        // Registered before the Firebase check, so onEvent(BusEventLogin) is delivered even when
        // FirebaseApp is null; that handler then returns early because firebaseRemoteConfig stays
        // null.
        application.getEventBus().register(this);
        FirebaseApp firebaseApp = FirebaseApp.initializeApp(application);
        if (firebaseApp == null) {
            // Without Firebase the manager still counts as initialized and posts the update event,
            // while isFetchedSuccessfully stays false.
            isInitialized = true;
            application.getEventBus().post(new BusEventRemoteConfigUpdated());
            return;
        }
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        firebaseRemoteConfig.setConfigSettings(configSettings);
        // Defaults are set before fetching, so reads return them until a fetched set is activated.
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        firebaseRemoteConfig.fetch(CACHE_EXPIRATION_SECONDS)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // On failure nothing is activated and the values in effect, the defaults
                        // at first, stay; initialization still completes and the update event is
                        // posted either way.
                        if (task.isSuccessful()) {
                            firebaseRemoteConfig.activateFetched();
                            isFetchedSuccessfully = true;
                        }
                        isInitialized = true;
                        Debug.logD(TAG, "Config fetch completed " + task.isSuccessful());
                        application.getEventBus().post(new BusEventRemoteConfigUpdated());
                    }
                });
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public boolean isFetchedSuccessfully() {
        return isFetchedSuccessfully;
    }

    public void onEvent(BusEventLogin busEvent) {
        // Firebase could not be initialized, nothing to fetch
        if (firebaseRemoteConfig == null) {
            return;
        }
        firebaseRemoteConfig.fetch(CACHE_EXPIRATION_SECONDS).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    firebaseRemoteConfig.activateFetched();
                    isFetchedSuccessfully = true;

                    // Keys keep their prefix, e.g. a fetched key server_x with value 5 becomes the
                    // map entry server_x mapped to "5"; when no key has the prefix an empty map is
                    // sent.
                    Set<String> keysByPrefix = firebaseRemoteConfig.getKeysByPrefix(RemoteConfigManager.SERVER_KEYS_PREFIX);
                    HashMap<String, String> paramsForServer = new HashMap<>();
                    for (String key : keysByPrefix) {
                        paramsForServer.put(key, firebaseRemoteConfig.getValue(key).asString());
                    }
                    RemoteConfigData remoteConfigData = new RemoteConfigData();
                    remoteConfigData.setUserId(application.getUserManager().getCurrentUserId());
                    remoteConfigData.setData(paramsForServer);
                    application.getNetworkManager().requestSendRemoteParams(remoteConfigData);
                } else {
                    isFetchedSuccessfully = true;
                }
                Debug.logD(TAG, "Config fetch after login completed " + task.isSuccessful());
            }
        });
    }
}
