/*
 * Drives the app's main activity under Robolectric while a second API client, logged in as another
 * user, acts on the same test server, and checks the in-app notification layer that results. Each
 * test first calls annAtHome to seed two users, log one in on the app and start the activity.
 * Actions from the second client come back through onServerAction into the received list, and run
 * polls that list to return each finished action. notificationTexts and tapNotification read every
 * window root except the activity's own decor view, with collect gathering the visible, non-empty
 * texts. The wink and profile-view tests also start the activity service from its scheduled alarm,
 * and the push tests call the messaging service directly.
 */
package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;
import com.apps.sdk.service.ActivityService;
import com.apps.sdk.service.FcmListenerService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tn.phoenix.api.PhoenixAPI;
import tn.phoenix.api.actions.LoginAction;
import tn.phoenix.api.actions.SendWinkAction;
import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.actions.TrackProfileViewAction;
import tn.phoenix.api.actions.rpc.SendMailAction;

/** In-app notifications: from socket messages when another user acts, and from pushes. */
public class NotificationsTest extends GeoAppTestCase {

    /** Finished actions of Bob's client. */
    private final List<Object> received = new ArrayList<>();
    /**
     * API client of the other user; each otherClient call replaces it, so after a second call it
     * belongs to the newest user.
     */
    private PhoenixAPI bob;
    private String bobId;
    private String annId;
    private Activity activity;
    /**
     * Controller of the open activity; tests that stop the app themselves set it to null so
     * closeApp skips the teardown.
     */
    private ActivityController<MainActivityGeo> controller;

    /**
     * Registered by name on the other client's server-actions bus; every finished action is
     * appended here for run to find.
     */
    public void onServerAction(ServerAction action) {
        received.add(action);
    }

    @After
    public void closeApp() {
        if (controller != null) {
            // Ends the lifecycle of the activity each test started, in the order pause, stop,
            // destroy.
            controller.pause().stop().destroy();
        }
    }

    /** Bob on the server with a client of his own; Ann logged in on the app with its home open. */
    private void annAtHome() throws Exception {
        addUser("bob@example.com", "Bob", "male");
        addUser("ann@example.com", "Ann", "female");
        // The returned id is what the push tests later send as userID.
        bobId = otherClient("bob@example.com");
        logIn("ann@example.com", "secret1");
        annId = app.getUserManager().getCurrentUser().getId();
        controller = Robolectric.buildActivity(MainActivityGeo.class).setup();
        activity = controller.get();
        // The condition never holds, so this only lets 500 ms pass for the home screen to settle.
        waitFor(() -> false, 500);
    }

    /** Gives the other side (Bob's, unless another is named) a client of its own, logged in; returns the user's id. */
    private String otherClient(String email) throws InterruptedException {
        // A fresh client on the same server URL; clearSession drops any stored session so the
        // login below starts from none.
        bob = new PhoenixAPI.Builder(RuntimeEnvironment.getApplication()).setServerUrl(server.url()).create();
        bob.clearSession();
        bob.getServerActionsBus().register(this, "onServerAction");
        return run(new LoginAction(email, "secret1")).getResponse().getData().getUserId();
    }

    /**
     * Executes the action on the other client and polls up to 10 s until an action of exactly the
     * same class is in received, failing the test otherwise. If several match, the last one found
     * wins. The match is removed so a later run of the same class waits for its own result. The
     * unchecked cast holds because the classes matched exactly.
     */
    private <T extends ServerAction> T run(T action) throws InterruptedException {
        bob.executeAction(action);
        // A one-element array lets the lambda hand the match out, since it cannot assign a local.
        final Object[] done = new Object[1];
        assertTrue(waitFor(() -> {
            for (Object object : received) {
                if (object.getClass() == action.getClass()) {
                    done[0] = object;
                }
            }
            return done[0] != null;
        }, 10000));
        received.remove(done[0]);
        return (T) done[0];
    }

    /** The app's activity service runs, as the alarm the open app keeps set starts it. */
    private void activityServiceRuns() {
        // Scheduled alarms are only recorded here, so the one whose pending intent targets
        // ActivityService is found and the service is started by hand with that intent.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms without a pending intent get an empty intent, which has no component and is
            // skipped.
            Intent intent = alarm.operation == null ? new Intent() : shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(ActivityService.class.getName())) {
                // Start flags 0 and start id 1.
                Robolectric.buildService(ActivityService.class, intent).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("The activity service is not scheduled");
    }

    /** The texts shown in windows other than the activity's own: the in-app notification layer. */
    private List<String> notificationTexts() {
        List<String> texts = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            // Only the activity's own decor view is skipped; any other root window counts as the
            // notification layer.
            if (root != activity.getWindow().getDecorView()) {
                collect(root, texts);
            }
        }
        return texts;
    }

    /** Taps the in-app notification that shows the text. */
    private void tapNotification(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            // The root must both differ from the activity's decor view and show the text.
            if (root != activity.getWindow().getDecorView() && texts.contains(text)) {
                View item = root.findViewById(R.id.screenname);
                // The screenname view need not be clickable itself, so the walk climbs parents
                // until one has a click listener.
                while (!item.hasOnClickListeners()) {
                    item = (View) item.getParent();
                }
                item.performClick();
                return;
            }
        }
        throw new AssertionError("No notification shows " + text);
    }

    /**
     * Depth-first walk in child order; a view that is not VISIBLE hides its whole subtree, because
     * the walk stops there.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void assertNotified(String... texts) throws InterruptedException {
        // Both lists are joined with "|" and compared as substrings, so the expected texts must
        // appear next to each other and in this order. For example, shown ["T", "Hi Ann", "x"]
        // becomes "T|Hi Ann|x", which contains "T|Hi Ann" but not "Hi Ann|T".
        if (!waitFor(() -> String.join("|", notificationTexts()).contains(String.join("|", texts)), 10000)) {
            throw new AssertionError("Not notified: " + List.of(texts) + " in " + String.join("|", notificationTexts()));
        }
    }

    @Test
    public void mailFromAnotherUserShowsANotification() throws Exception {
        annAtHome();
        // The mail is sent only once the sender's socket is up.
        assertTrue(waitFor(bob::isSocketConnected, 10000));

        bob.executeRPCAction(new SendMailAction(annId, "Hi Ann"));

        assertNotified(app.getString(R.string.notification_mail_title_single_message, "Bob"), "Hi Ann");
    }

    @Test
    public void notificationLayerGoesWithItsScreenAndComesBackWithTheNext() throws Exception {
        annAtHome();
        assertTrue(waitFor(bob::isSocketConnected, 10000));
        bob.executeRPCAction(new SendMailAction(annId, "Hi Ann"));
        assertNotified("Hi Ann");

        // Closes the screen inside the test; closeApp later tears down the controller built below.
        controller.pause().stop().destroy();
        // No window is left behind by the closed screen, its notification layer included.
        assertEquals(0, WindowManagerGlobal.getInstance().getViewRootNames().length);

        // The activity field is replaced so that notificationTexts skips the new screen's decor
        // view, not the old one.
        controller = Robolectric.buildActivity(MainActivityGeo.class).setup();
        activity = controller.get();
        bob.executeRPCAction(new SendMailAction(annId, "Still there?"));
        assertNotified("Still there?");
    }

    @Test
    public void firstMailFromANewPersonNotifiesAndOpensItsChat() throws Exception {
        annAtHome();
        addUser("carl@example.com", "Carl", "male");
        // This replaces the other client, so the socket wait and the mail below come from the
        // third user.
        String carlId = otherClient("carl@example.com");
        assertTrue(waitFor(bob::isSocketConnected, 10000));
        // The sender is not yet known to the app when the mail arrives.
        assertNull(app.getUserManager().findUserById(carlId));

        bob.executeRPCAction(new SendMailAction(annId, "Hi, I am new here"));

        String title = app.getString(R.string.notification_mail_title_single_message, "Carl");
        assertNotified(title, "Hi, I am new here");
        tapNotification(title);
        // The chat screen counts as open once its input field exists and the mail text shows.
        assertTrue(waitFor(() -> activity.findViewById(R.id.sender_edit_text) != null
                && shownTexts(activity).contains("Hi, I am new here"), 10000));
    }

    @Test
    public void winkShowsANotification() throws Exception {
        annAtHome();

        run(new SendWinkAction(annId));
        // Here the notification is expected only after the activity service runs.
        activityServiceRuns();

        assertNotified("Bob");
    }

    @Test
    public void profileViewShowsANotification() throws Exception {
        annAtHome();

        run(new TrackProfileViewAction(annId));
        activityServiceRuns();

        assertNotified("Bob");
    }

    @Test
    public void pushShowsANotificationWhileTheAppIsOpen() throws Exception {
        annAtHome();

        // The push data names the sender's id as userID, plus a type, tc, title and message.
        Robolectric.setupService(FcmListenerService.class).onMessageReceived(new RemoteMessage("push",
                Map.of("type", "mail", "userID", bobId, "tc", "7", "title", "New message", "message", "Hello from a push")));

        assertNotified("Hello from a push");
    }

    @Test
    public void mailFromTheUserOfTheOpenChatShowsNoNotification() throws Exception {
        annAtHome();
        app.getFragmentMediator().communicateWithUser(bobId);
        assertTrue(waitFor(() -> activity.findViewById(R.id.sender_edit_text) != null, 5000));
        assertTrue(waitFor(bob::isSocketConnected, 10000));

        bob.executeRPCAction(new SendMailAction(annId, "Are you there?"));

        assertTrue(waitFor(() -> shownTexts(activity).contains("Are you there?"), 10000));
        // The condition never holds; this gives a late notification one more second to appear
        // before requiring none.
        waitFor(() -> false, 1000);
        assertEquals(List.of(), notificationTexts());
    }

    @Test
    public void secondPushShowsItsOwnMessage() throws Exception {
        annAtHome();
        addUser("carl@example.com", "Carl", "male");
        // Runs on the other client's session; only the third user's id is needed, for the second
        // push.
        String carlId = run(new LoginAction("carl@example.com", "secret1")).getResponse().getData().getUserId();
        FcmListenerService service = Robolectric.setupService(FcmListenerService.class);
        service.onMessageReceived(new RemoteMessage("push",
                Map.of("type", "mail", "userID", bobId, "tc", "7", "title", "New message", "message", "First push")));
        assertNotified("First push");
        // Advances the main looper by 10 s so the first notification times out and its layer
        // empties before the second push.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(waitFor(() -> notificationTexts().isEmpty(), 5000));

        service.onMessageReceived(new RemoteMessage("push",
                Map.of("type", "wink", "userID", carlId, "tc", "8", "title", "New wink", "message", "Second push")));

        assertNotified("Second push");
    }

    @Test
    public void pushWhileTheAppIsClosedGoesToTheStatusBar() throws Exception {
        annAtHome();
        // Pauses and stops without destroying; clearing controller makes closeApp skip the
        // teardown.
        controller.pause().stop();
        controller = null;

        Robolectric.setupService(FcmListenerService.class).onMessageReceived(new RemoteMessage("push",
                Map.of("type", "mail", "userID", bobId, "tc", "7", "title", "New message", "message", "Hello from a push")));

        NotificationManager system = app.getSystemService(NotificationManager.class);
        assertTrue(waitFor(() -> shadowOf(system).size() > 0, 10000));
        // Reads the content text of the first posted status-bar notification.
        assertEquals("Hello from a push", shadowOf(shadowOf(system).getAllNotifications().get(0)).getContentText());
    }
}
