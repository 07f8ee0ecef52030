/*
 * Exercises the engagement features as a logged-in or freshly registered user meets them:
 * ask-for-photo, flirtcast, remarketing banners, the start quiz and the tutorial. Each test drives
 * the real activities, and often acts as a second user straight against the test server. For that,
 * `session` logs in over HTTP to get a {user id, access token} pair, and `post` and `get` use that
 * token. Server-side results (the ask list, incoming chats) are then read back through the same
 * calls. UI state is found through `findFragment`, dialog text collection and Robolectric's toast,
 * dialog and started-activity shadows.
 */
package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.apps.sdk.R;
import com.apps.sdk.model.AskForActivity;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;
import com.apps.sdk.module.auth.hh.ui.AuthActivityHH;
import com.apps.sdk.module.profile.bn.ProfileHeaderBN;
import com.apps.sdk.module.quizes.geo_start.InitialGeoQuizzFragment;
import com.apps.sdk.remarketing.RemarketingManager.RemarketingPlacement;
import com.apps.sdk.ui.dialog.SendFlirtcastDialog;
import com.apps.sdk.ui.dialog.tutorial.TutorialDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tn.network.core.models.data.profile.Profile;

/**
 * Ask-for-photo, flirtcast, remarketing banners, rate the app, and the quiz and tutorial that follow
 * registration, as a user meets them.
 */
public class EngagementTest extends GeoAppTestCase {

    /**
     * Plain HTTP client, separate from the app's own networking, used to act as other users.
     */
    private final OkHttpClient http = new OkHttpClient();

    // ------------------------------------------------------------------ ask for photo

    @Test
    public void askForPhotoReachesTheUserWithoutPhotos() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        String[] ann = session("ann@example.com");
        // Uploads a photo for Ann by URL, pointing at a page served by the test server; the next
        // test leaves this step out.
        post(ann, "/photo/uploadByUrls", "urls", server.url() + "/site/terms");
        logIn("ann@example.com", "secret1");
        MainActivityGeo main = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        // Index 0 of a session is the user id; index 1 is the access token.
        String bobId = session("bob@example.com")[0];

        ProfileHeaderBN header = profileHeader(main, bobId);
        View ask = header.findViewById(R.id.ask_for_a_photo_button);
        assertEquals(View.VISIBLE, ask.getVisibility());
        ask.performClick();

        // The toast text is compared against the app's own string resource, so the check follows
        // translations.
        assertTrue(waitFor(() -> app.getString(R.string.ask_for_a_photo_sent).equals(ShadowToast.getTextOfLatestToast()), 10000));
        JsonObject asks = get(session("bob@example.com"), "/activity/askForList");
        // Bob's ask list, read as Bob, must have Ann as its first user.
        assertEquals(ann[0], asks.getAsJsonObject("data").getAsJsonArray("users").get(0).getAsJsonObject()
                .get("id").getAsString());
    }

    @Test
    public void askingWithoutOwnPhotoOffersPhotoUpload() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        logIn("ann@example.com", "secret1");
        MainActivityGeo main = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        String bobId = session("bob@example.com")[0];

        profileHeader(main, bobId).findViewById(R.id.ask_for_a_photo_button).performClick();

        // Without her own photo, Ann gets a dialog offering to upload one instead of sending the
        // request.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogTexts().contains(app.getString(R.string.ask_for_a_photo_upload_photo)), 10000));
        JsonObject asks = get(session("bob@example.com"), "/activity/askForList");
        // The server must have recorded no ask at all for Bob.
        assertEquals(0, asks.getAsJsonObject("data").getAsJsonArray("users").size());
    }

    @Test
    public void askForPhotoMessageReachesTheAskedUserInTheApp() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        String[] ann = session("ann@example.com");
        post(ann, "/photo/uploadByUrls", "urls", server.url() + "/site/terms");
        logIn("bob@example.com", "secret1");
        Robolectric.buildActivity(MainActivityGeo.class).setup();
        // Gives the freshly opened activity time to start up before the ask is sent; the condition
        // never holds.
        waitFor(() -> false, 1500);

        // Ann sends the ask straight through the server, addressed to the id of the user logged in
        // on the app.
        post(ann, "/activity/askFor", "activityType", "askForPhoto", "toUserId", app.getUserManager().getCurrentUserId());

        assertTrue(waitFor(() -> !app.getAskForManager().getItems().isEmpty(), 10000));
        AskForActivity asked = app.getAskForManager().getItems().get(0);
        assertEquals(ann[0], asked.getSenderId());
        assertTrue(asked.isAskForAPhoto());
    }

    // ------------------------------------------------------------------ flirtcast

    @Test
    public void flirtcastGoesToThePeopleFound() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        logIn("ann@example.com", "secret1");
        MainActivityGeo main = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        View button = main.findViewById(R.id.send_flirt_bomb_button);
        // Waits until the button is showing and a search result for Bob (text beginning "Bob, ")
        // is on screen, so the flirtcast has someone to reach.
        assertTrue(waitFor(() -> button.isShown() && shownTexts(main).stream().anyMatch(t -> t.startsWith("Bob, ")), 10000));

        button.performClick();
        assertTrue(waitFor(() -> findFragment(main, SendFlirtcastDialog.class) != null, 3000));
        Dialog dialog = findFragment(main, SendFlirtcastDialog.class).getDialog();
        // Reads whichever message the spinner has preselected, so the test can look for that exact
        // text later.
        String message = ((android.widget.Spinner) dialog.findViewById(R.id.flirtcast_messages_spinner)).getSelectedItem().toString();
        dialog.findViewById(R.id.flirtcast_send).performClick();

        // Bob is the only other user, so the count in the toast is 1.
        assertTrue(waitFor(() -> "Your message was sent to 1 member.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(waitFor(() -> findFragment(main, SendFlirtcastDialog.class) == null, 3000));
        // Once used, the flirtcast button is hidden.
        assertFalse(button.isShown());
        // The message must show up in Bob's incoming chats, read as Bob.
        assertTrue(get(session("bob@example.com"), "/mobApp/chat/incoming").toString().contains(message));
    }

    // ------------------------------------------------------------------ remarketing banners

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void settingsShowTheRemarketingBannerOfTheirZone() throws Exception {
        // A single banner, placed in the settings zone.
        server.loadSeed("{\"banners\":[{\"zone\":\"settings\",\"url\":\"market://details?id=com.example.travel\","
                + "\"color\":\"#00897b\"}]}");
        addUser("ann@example.com", "Ann", "female");
        logIn("ann@example.com", "secret1");
        MainActivityGeo main = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        waitFor(() -> false, 300);
        app.getFragmentMediator().showSettings();
        // The banner view can exist before it is filled; it counts as ready only once it has a
        // click listener.
        assertTrue(waitFor(() -> main.findViewById(R.id.remarketing_banner) != null
                && main.findViewById(R.id.remarketing_banner).hasOnClickListeners(), 10000));
        // Once its picture is in, the banner still leaves the rows below "Safe mode" in view.
        assertTrue(waitFor(() -> ((ImageView) main.findViewById(R.id.remarketing_banner)).getDrawable() != null, 10000));
        waitFor(() -> false, 300);
        // Checks that the push notifications row is still visible with the loaded banner in place;
        // on failure, the message lists what was shown.
        assertTrue(shownTexts(main).toString(), shownTexts(main).contains(app.getString(R.string.settings_push_notifications)));

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.travel"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        // Registers a resolver for the market URI so the app finds an activity for it and the
        // click below actually starts one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        main.findViewById(R.id.remarketing_banner).performClick();

        // The started intent must carry the banner's own URI.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(market.getData(), opened.getData());
    }

    @Test
    public void aMinuteOnTheSearchTabCostsOneRoundOfBannerRequests() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        // The log handler may be called off the test thread, so the count is atomic.
        AtomicInteger bannerRequests = new AtomicInteger();
        Handler counter = new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Each request line that mentions the `/banner/app/` path counts as one banner
                // request.
                if (record.getMessage().contains(" /banner/app/")) {
                    bannerRequests.incrementAndGet();
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The server's request log: MockWebServer tells each request at INFO.
        Logger log = Logger.getLogger("okhttp3.mockwebserver.MockWebServer");
        log.setLevel(Level.INFO);
        // Keeps these INFO lines off the parent handlers so they only go to the counter.
        log.setUseParentHandlers(false);
        log.addHandler(counter);
        try {
            logIn("ann@example.com", "secret1");
            MainActivityGeo main = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
            assertTrue(waitFor(() -> shownTexts(main).stream().anyMatch(t -> t.startsWith("Bob, ")), 10000));
            // Leaves time for the first round of banner requests to finish before taking the
            // baseline.
            waitFor(() -> false, 3000);
            int round = bannerRequests.get();
            // The baseline must be above zero, or the later equality would pass even if banners
            // were never fetched.
            assertTrue(round > 0);
            // Advances the main looper's clock one second at a time, 60 times. The short sleep
            // after each step gives background threads a chance to send any requests that were
            // due.
            for (int second = 0; second < 60; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(100);
            }
            // No further requests may follow within the simulated minute.
            assertEquals(round, bannerRequests.get());
        } finally {
            // Undoes the logger setup: removes the counter, brings back parent handlers and sets
            // the level to WARNING.
            log.removeHandler(counter);
            log.setUseParentHandlers(true);
            log.setLevel(Level.WARNING);
        }
    }

    @Test
    public void zoneWithoutBannersShowsNone() throws Exception {
        // The only banner is for the menu zone, so settings has nothing to show.
        server.loadSeed("{\"banners\":[{\"zone\":\"menu\",\"url\":\"market://details?id=com.example.travel\","
                + "\"color\":\"#00897b\"}]}");
        addUser("ann@example.com", "Ann", "female");
        logIn("ann@example.com", "secret1");
        MainActivityGeo main = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        waitFor(() -> false, 300);
        app.getFragmentMediator().showSettings();
        waitFor(() -> false, 3000);

        // The banner view is present but stays inert, and the manager reports no banner for
        // `SETTINGS`.
        assertNotNull(main.findViewById(R.id.remarketing_banner));
        assertFalse(main.findViewById(R.id.remarketing_banner).hasOnClickListeners());
        assertFalse(app.getRemarketingManager().hasBannersForPlacement(
                RemarketingPlacement.SETTINGS));
    }

    @Test
    public void newlyRegisteredUserSeesNoBannerInTheFirstHalfHour() throws Exception {
        // A settings banner exists here; the user registered just before must still not get it.
        server.loadSeed("{\"banners\":[{\"zone\":\"settings\",\"url\":\"market://details?id=com.example.travel\","
                + "\"color\":\"#00897b\"}]}");
        MainActivityGeo main = register("new@example.com");
        waitFor(() -> false, 300);
        app.getFragmentMediator().showSettings();
        waitFor(() -> false, 3000);

        assertNotNull(main.findViewById(R.id.remarketing_banner));
        assertFalse(main.findViewById(R.id.remarketing_banner).hasOnClickListeners());
        // This checks `isBannersAvailable`, unlike the zone test, which checks
        // `hasBannersForPlacement`.
        assertFalse(app.getRemarketingManager().isBannersAvailable(
                RemarketingPlacement.SETTINGS));
    }

    // ------------------------------------------------------------------ quiz and tutorial

    @Test
    public void quizRunsFirstAfterRegistrationThenSearch() throws Exception {
        MainActivityGeo main = register("new@example.com");
        assertTrue(waitFor(() -> findFragment(main, InitialGeoQuizzFragment.class) != null, 5000));
        View quiz = findFragment(main, InitialGeoQuizzFragment.class).getView();
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.welcome_screen).getVisibility());
        quiz.findViewById(R.id.start_quiz_btn).performClick();
        // Starting the quiz hides its welcome screen.
        assertEquals(View.GONE, quiz.findViewById(R.id.welcome_screen).getVisibility());

        // Answers five cards, yes on odd counts and no on even ones (yes, no, yes, no, yes),
        // covering both buttons.
        for (int answered = 1; answered <= 5; answered++) {
            // Each answered card leaves, so the card to answer is always at adapter position 0.
            View card = ((android.support.v7.widget.RecyclerView) quiz.findViewById(R.id.quiz_cards_container))
                    .findViewHolderForAdapterPosition(0).itemView;
            card.findViewById(answered % 2 == 0 ? R.id.quiz_no_button : R.id.quiz_yes_button).performClick();
            // Moves the main looper clock on so the answer's delayed work runs before the progress
            // is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // After answer n the text reads "n/5", e.g. "1/5" after the first. It is not read
            // after the fifth answer, since the quiz then closes.
            if (answered < 5) {
                assertEquals(answered + "/5", ((android.widget.TextView) quiz.findViewById(R.id.quiz_progress_text)).getText().toString());
            }
        }

        assertTrue(app.getPreferenceManager().isStartQuizPerformed());
        // After the quiz, the quiz fragment must be gone and the home page fragment present.
        assertTrue(waitFor(() -> findFragment(main, InitialGeoQuizzFragment.class) == null
                && findFragment(main, app.getFragmentMediator().getHomePageFragmentClass()) != null, 5000));
    }

    @Test
    public void quizIsNotShownOnPlainLogin() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        logIn("ann@example.com", "secret1");
        MainActivityGeo main = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        // Waits long enough for any start quiz to have appeared; the condition never holds.
        waitFor(() -> false, 1500);

        assertNull(findFragment(main, InitialGeoQuizzFragment.class));
        assertNotNull(findFragment(main, app.getFragmentMediator().getHomePageFragmentClass()));
    }

    @Test
    public void tutorialShowsOnceAfterRegistration() throws Exception {
        MainActivityGeo main = register("new@example.com");
        assertTrue(waitFor(() -> findFragment(main, InitialGeoQuizzFragment.class) != null, 5000));
        // Skips the quiz so the flow moves on to the next post-registration steps.
        findFragment(main, InitialGeoQuizzFragment.class).getView().findViewById(R.id.skip_quiz_button).performClick();
        // The screen name step of the funnel comes before the tutorial.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // If the dialog now showing is not the tutorial, it is taken to be the screen name step
        // and dismissed, so the tutorial can follow.
        if (findFragment(main, TutorialDialog.class) == null) {
            ShadowDialog.getLatestDialog().dismiss();
        }

        assertTrue(waitFor(() -> findFragment(main, TutorialDialog.class) != null, 5000));
        Dialog tutorial = findFragment(main, TutorialDialog.class).getDialog();
        // The tutorial has two steps: `next_button` on the first, `ok_button` on the second.
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.next_button).getVisibility());
        tutorial.findViewById(R.id.next_button).performClick();
        waitFor(() -> false, 300);
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.ok_button).getVisibility());
        tutorial.findViewById(R.id.ok_button).performClick();
        assertTrue(waitFor(() -> findFragment(main, TutorialDialog.class) == null, 3000));

        // Once it is closed, the manager no longer asks for the search tutorial, so it shows only
        // once.
        assertFalse(app.getTutorialManager().needToShowSearchTutorial());
    }

    // ------------------------------------------------------------------ helpers

    /** Registers through the registration screen and opens the home activity it starts. */
    private MainActivityGeo register(String email) throws InterruptedException {
        // Opens the registration screen with the app's launcher intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity auth = Robolectric.buildActivity(AuthActivityHH.class, launch).setup().get();
        waitFor(() -> false, 300);
        // The age field opens a picker dialog, which is confirmed with its positive button.
        auth.findViewById(R.id.user_age).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null, 2000);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        ((EditText) auth.findViewById(R.id.registration_email)).setText(email);
        ((EditText) auth.findViewById(R.id.registration_password)).setText("secret1");
        auth.findViewById(R.id.registration_button).performClick();
        final Intent[] started = new Intent[1];
        // Started activities are polled one at a time; any that are not `MainActivityGeo` are
        // taken and dropped until the home activity appears.
        waitFor(() -> {
            Intent next = shadowOf(auth).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(MainActivityGeo.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        }, 15000);
        assertNotNull(started[0]);
        // Builds the home activity with the exact intent the registration screen started.
        return Robolectric.buildActivity(MainActivityGeo.class, started[0]).setup().get();
    }

    /** The BN profile header (the one holding the ask-for-photo button) bound to a user fetched by id. */
    private ProfileHeaderBN profileHeader(Activity activity, String userId) throws InterruptedException {
        app.getNetworkManager().requestUserInfo(userId, "test");
        // Waits until the user is cached and has its ask-for data; the header's ask button depends
        // on it.
        assertTrue(waitFor(() -> app.getUserManager().findUserById(userId) != null
                && app.getUserManager().findUserById(userId).getAskFor() != null, 10000));
        Profile user = app.getUserManager().findUserById(userId);
        // Built directly with no attributes and never attached to the window, so it is found by
        // its own `findViewById`, not the activity's.
        ProfileHeaderBN header = new ProfileHeaderBN(activity, null);
        header.bindUser(user);
        return header;
    }

    @SuppressWarnings("unchecked")
    private static <T> T findFragment(MainActivityGeo activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments that are added count. A `DialogFragment` counts only while it has a
            // dialog, so one that was dismissed reads as absent; the first match wins.
            if (type.isInstance(fragment) && fragment.isAdded()
                    && (!(fragment instanceof DialogFragment) || ((DialogFragment) fragment).getDialog() != null)) {
                return (T) fragment;
            }
        }
        return null;
    }

    /**
     * Collects every `TextView` text in the latest dialog, hidden ones included, in depth-first
     * order.
     */
    private static java.util.List<String> dialogTexts() {
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, java.util.List<String> texts) {
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Logs a user in on the server directly (another person's phone): {user id, access token}. */
    private String[] session(String email) throws Exception {
        // Logs in with the shared test password through the login form and unwraps its `data`
        // object.
        JsonObject data = call(new Request.Builder().url(server.url() + "/site/login").post(new FormBody.Builder()
                .add("LoginForm[email]", email).add("LoginForm[password]", "secret1").build()).build())
                .getAsJsonObject("data");
        return new String[]{data.get("userId").getAsString(), data.get("accessToken").getAsString()};
    }

    /**
     * Always sends the access token; the rest of the arguments alternate name and value, so an odd
     * count reads past the end and throws.
     */
    private JsonObject post(String[] session, String path, String... namesAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("accessToken", session[1]);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.add(namesAndValues[i], namesAndValues[i + 1]);
        }
        return call(new Request.Builder().url(server.url() + path).post(form.build()).build());
    }

    private JsonObject get(String[] session, String path) throws Exception {
        // The token goes in the query string, so this helper only suits paths that take no other
        // query parameters.
        return call(new Request.Builder().url(server.url() + path + "?accessToken=" + session[1]).build());
    }

    private JsonObject call(Request request) throws Exception {
        // The try-with-resources closes the response after its body is read; a body that is not a
        // JSON object makes `getAsJsonObject` throw.
        try (Response response = http.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }
}
