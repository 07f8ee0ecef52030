/*
 * Exercises ActivityService, which the app's repeating alarm starts, and the broadcast receivers
 * of the manifest, under Robolectric. Other users act on the test server directly: session logs in
 * over OkHttp and returns {user id, token}, post sends a form that carries that token, and call
 * parses the JSON reply. The app's own user logs in through logIn. serviceAlarm finds the
 * scheduled alarm whose PendingIntent starts ActivityService, so tests can check its interval or
 * its absence. Receivers are reached with app.sendBroadcast, or with deliver when the receiver's
 * own outgoing broadcasts must be recorded.
 */
package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.apps.sdk.events.BusEventConnectionChange;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;
import com.apps.sdk.service.ActivityService;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The background service the app's alarm starts (fetching winks, views and photo requests) and the
 * broadcast receivers of the manifest.
 */
public class ServiceTest extends GeoAppTestCase {

    /**
     * One client serves every server call of a test. It holds no login, because each form carries
     * its own access token.
     */
    private final OkHttpClient http = new OkHttpClient();

    @Test
    public void alarmStartsTheServiceThatFetchesActivities() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        // Ann keeps both the id and the token for the posts below, while only Bob's id is needed.
        String[] ann = session("ann@example.com");
        String bobId = session("bob@example.com")[0];
        // Ann first gets a photo uploaded from a URL on the test server, and then winks at Bob and
        // asks him for a photo.
        post(ann, "/photo/uploadByUrls", "urls", server.url() + "/site/terms");
        post(ann, "/activity/addWink", "toId", bobId);
        post(ann, "/activity/askFor", "activityType", "askForPhoto", "toUserId", bobId);
        // Bob is the device's user, and starting the main screen is what schedules the alarm
        // checked below.
        logIn("bob@example.com", "secret1");
        Robolectric.buildActivity(MainActivityGeo.class).setup();
        waitFor(() -> false, 500);

        ShadowAlarmManager.ScheduledAlarm alarm = serviceAlarm();
        assertNotNull(alarm);
        // The main-screen interval is one minute (60 × 1000 = 60000 ms).
        assertEquals(60 * 1000L, alarm.interval);
        // The service is started with the intent saved in the alarm's PendingIntent, so it gets
        // exactly what the alarm would send.
        Intent start = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ActivityService.class.getName(), start.getComponent().getClassName());

        ServiceController<ActivityService> service = Robolectric.buildService(ActivityService.class, start).create();
        // create() does not call onStartCommand, so it is called by hand with flags 0 and startId
        // 1.
        service.get().onStartCommand(start, 0, 1);

        // Both the wink list and the ask-for list must fill from the server, so they are polled
        // together for up to 10 seconds.
        assertTrue(waitFor(() -> !app.getWinkManager().getItems().isEmpty()
                && !app.getAskForManager().getItems().isEmpty(), 10000));
        assertEquals(ann[0], app.getWinkManager().getItems().get(0).getSenderId());
        assertEquals(ann[0], app.getAskForManager().getItems().get(0).getSenderId());
        // When its fetch is finished the service must stop itself, and isStoppedBySelf records a
        // stopSelf call.
        assertTrue(waitFor(() -> shadowOf(service.get()).isStoppedBySelf(), 5000));
    }

    @Test
    public void serviceStartedByOthersDoesNothing() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        post(session("ann@example.com"), "/activity/addWink", "toId", session("bob@example.com")[0]);
        logIn("bob@example.com", "secret1");
        // Unlike the alarm test, the start intent here is a plain one and haveUI is set true, and
        // with these the service is expected to fetch nothing.
        app.setHaveUI(true);

        Intent start = new Intent(app, ActivityService.class);
        ServiceController<ActivityService> service = Robolectric.buildService(ActivityService.class, start).create();
        service.get().onStartCommand(start, 0, 1);
        // A 1.5 s fixed pause gives a fetch time to happen. The empty wink list after it shows
        // that none did.
        waitFor(() -> false, 1500);

        assertTrue(app.getWinkManager().getItems().isEmpty());
    }

    @Test
    public void logOutCancelsTheServiceAlarm() throws Exception {
        addUser("bob@example.com", "Bob", "male");
        logIn("bob@example.com", "secret1");
        Robolectric.buildActivity(MainActivityGeo.class).setup();
        waitFor(() -> false, 500);
        assertNotNull(serviceAlarm());

        // The result of the logout poll is not asserted; the missing alarm below is what the test
        // checks.
        app.getNetworkManager().requestLogout();
        waitFor(() -> !app.getNetworkManager().isLoggedIn(), 5000);

        assertNull(serviceAlarm());
    }

    // ------------------------------------------------------------------ receivers

    @Test
    public void bootSchedulesTheServiceInBackgroundMode() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> false, 300);

        ShadowAlarmManager.ScheduledAlarm alarm = serviceAlarm();
        assertNotNull(alarm);
        // After boot the alarm repeats every 240 minutes (240 × 60 × 1000 = 14,400,000 ms),
        // against one minute from the main screen.
        assertEquals(240 * 60 * 1000L, alarm.interval);
    }

    @Test
    public void connectivityChangeIsToldOnlyWhenTheStateFlips() throws Exception {
        ConnectionListener listener = new ConnectionListener();
        List<BusEventConnectionChange> told = listener.told;
        app.getEventBus().register(listener);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current state is read first so that the shadow network can be set to its opposite.
        boolean connected = app.getNetworkManager().checkNetworkStatus();

        // A broadcast that carries no change in state must tell nothing, so the told list stays
        // empty.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> false, 200);
        assertEquals(0, told.size());

        // The last argument flips the state: if connected is true the network becomes
        // DISCONNECTED, otherwise it becomes CONNECTED, so exactly one change is told.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> false, 200);
        assertEquals(1, told.size());
        assertEquals(!connected, app.getNetworkManager().getLastNetworkState());
        app.getEventBus().unregister(listener);
    }

    @Test
    public void reminderAlarmShowsTheReminderAndSchedulesTheNext() throws Exception {
        // The intent names the receiver class explicitly, and its type extra picks the register
        // reminder.
        Intent remind = new Intent(app, com.apps.sdk.receiver.AuthorizeRemindersReceiver.class);
        remind.putExtra("extras_key_type", "remind_to_register");
        app.sendBroadcast(remind);
        waitFor(() -> false, 300);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // The preference under the same key holds the next reminder time, which must lie after
        // now, showing that the next reminder was scheduled.
        assertTrue(app.getPreferenceManager().getLongValue("remind_to_register", false) > System.currentTimeMillis());
    }

    @Test
    public void installedAppGetsTheSavedReferrer() throws Exception {
        // The saved bundle is the package that should receive the install referrer.
        app.getPreferenceManager().setCrossImbAppInstallBundle("com.example.travel");
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.travel")));

        Intent referrer = null;
        // Every recorded broadcast is scanned, and the last INSTALL_REFERRER one is kept.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.vending.INSTALL_REFERRER".equals(sent.getAction())) {
                referrer = sent;
            }
        }
        assertNotNull(referrer);
        // The referrer must be addressed to the installed package itself.
        assertEquals("com.example.travel", referrer.getPackage());
    }

    @Test
    public void otherInstalledAppsGetNoReferrer() throws Exception {
        app.getPreferenceManager().setCrossImbAppInstallBundle("com.example.travel");
        // The added package differs from the saved one, so no referrer may be sent.
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));

        assertFalse(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.android.vending.INSTALL_REFERRER".equals(sent.getAction())));
    }

    @Test
    public void finishedAppDownloadOpensItsInstaller() throws Exception {
        android.app.DownloadManager downloads = (android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = downloads.enqueue(new android.app.DownloadManager.Request(Uri.parse(server.url() + "/app.apk")));
        // The shadow request is marked successful, so the receiver sees a finished download.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        // The saved id is the same one the completion broadcast carries below.
        app.getPreferenceManager().setCrossImbAppDownloadId(id);
        Intent done = new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        done.putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id);
        app.sendBroadcast(done);
        waitFor(() -> false, 300);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Once the installer is opened, the saved download id is reset to 0.
        assertEquals(0, app.getPreferenceManager().getCrossImbAppDownloadId());
    }

    // ------------------------------------------------------------------ helpers

    /** Hears the connection changes told on the event bus. */
    public static class ConnectionListener {
        /**
         * Events are appended in the order they arrive, and the test reads this list directly.
         */
        final List<BusEventConnectionChange> told = new ArrayList<>();

        public void onEvent(BusEventConnectionChange event) {
            told.add(event);
        }
    }

    /**
     * Hands a broadcast to the receivers the manifest registers for it (a receiver's own
     * sendBroadcast is only recorded when it is called this way under Robolectric).
     */
    private void deliver(Intent intent) {
        // Exactly one receiver has to match. Zero or several fail the test, so the wrong receiver
        // is never picked silently.
        List<android.content.BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(intent);
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(app, intent);
    }

    /** The repeating alarm that starts ActivityService, or null. */
    private ShadowAlarmManager.ScheduledAlarm serviceAlarm() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Alarms with no operation, or whose PendingIntent is not a service intent for
        // ActivityService, are skipped. The first match is returned, and null if none matches.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            if (operation != null && shadowOf(operation).isServiceIntent()
                    && shadowOf(operation).getSavedIntent().getComponent().getClassName().equals(ActivityService.class.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Logs a user in on the server directly (another person's phone): {user id, access token}. */
    private String[] session(String email) throws Exception {
        // Every test user has the password secret1. The reply's data object holds userId and
        // accessToken.
        JsonObject data = call(new Request.Builder().url(server.url() + "/site/login").post(new FormBody.Builder()
                .add("LoginForm[email]", email).add("LoginForm[password]", "secret1").build()).build())
                .getAsJsonObject("data");
        return new String[]{data.get("userId").getAsString(), data.get("accessToken").getAsString()};
    }

    /**
     * Names and values are read in pairs after the token field, so ("toId", bobId) adds
     * toId=bobId. An odd count fails with an index error on the last name.
     */
    private JsonObject post(String[] session, String path, String... namesAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("accessToken", session[1]);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.add(namesAndValues[i], namesAndValues[i + 1]);
        }
        return call(new Request.Builder().url(server.url() + path).post(form.build()).build());
    }

    private JsonObject call(Request request) throws Exception {
        // try-with-resources closes the response once its body is read. A reply that is not a JSON
        // object throws.
        try (Response response = http.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }
}
