/*
 * Runs the geo app's start, registration, login, auto-login, logout and stored-login migration as
 * a user would, with Robolectric and the test server. startApp builds the activity the launch
 * intent names, logInThroughScreen fills the login form, and waitForStarted watches what an
 * activity starts next. restartProcess stands between two runs, so the second start works only
 * from what was stored.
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
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.apps.sdk.R;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;
import com.apps.sdk.module.auth.hh.ui.AuthActivityHH;
import com.apps.sdk.ui.fragment.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Start, register, log in (and auto-login on the next start) and log out, as a user does them. */
public class AuthTest extends GeoAppTestCase {

    private Activity startApp() throws InterruptedException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must name AuthActivityHH; every test below starts from that screen.
        assertEquals(AuthActivityHH.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(AuthActivityHH.class, launch).setup().get();
        // A fixed pause: the condition never holds, so the screen gets the full 700 to settle
        // before it is checked.
        waitFor(() -> false, 700);
        return activity;
    }

    private Intent waitForStarted(Activity activity, Class<?> type) throws InterruptedException {
        return waitForStarted(activity, type, 15000);
    }

    private Intent waitForStarted(Activity activity, Class<?> type, long millis) throws InterruptedException {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes intents from the shadow's queue, so intents for other
            // activities are passed over and dropped while polling.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(type.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        }, millis);
        // Null when nothing of the type started within the limit, which the negative tests assert
        // on.
        return started[0];
    }

    @Test
    public void startShowsRegistration() throws Exception {
        Activity activity = startApp();
        assertNotNull(activity.findViewById(R.id.registration_email));
        assertNotNull(activity.findViewById(R.id.registration_button));
        // The consent line is checked as one text: the age statement, the terms and the privacy
        // policy joined by " & ".
        assertTrue(shownTexts(activity).contains(app.getString(R.string.you_declare_to_be_18)
                + app.getString(R.string.registration_terms) + " & "
                + app.getString(R.string.registration_terms_privacy_policy)));
    }

    @Test
    public void registerOpensHome() throws Exception {
        Activity activity = startApp();
        activity.findViewById(R.id.user_age).performClick();
        // The age picker opens as a dialog, and its positive button accepts the age it shows
        // before the form is filled.
        waitFor(() -> ShadowDialog.getLatestDialog() != null, 2000);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.dialog_positive_button).performClick();
        ((EditText) activity.findViewById(R.id.registration_email)).setText("new@example.com");
        ((EditText) activity.findViewById(R.id.registration_password)).setText("secret1");
        activity.findViewById(R.id.registration_button).performClick();

        assertNotNull(waitForStarted(activity, MainActivityGeo.class));
        assertEquals("new@example.com", app.getUserManager().getCurrentUser().getEmail());
    }

    private Activity logInThroughScreen(String email, String password) throws InterruptedException {
        Activity activity = startApp();
        // The first tap on login_button opens the login form; the same id then submits it once the
        // fields are filled.
        activity.findViewById(R.id.login_button).performClick();
        waitFor(() -> activity.findViewById(R.id.login_email) != null, 2000);
        ((EditText) activity.findViewById(R.id.login_email)).setText(email);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void logInOpensHomeAndNextStartLogsInByItself() throws Exception {
        addUser("anna@example.com", "Anna", "female");
        Activity activity = logInThroughScreen("anna@example.com", "secret1");
        assertNotNull(waitForStarted(activity, MainActivityGeo.class));
        assertEquals("Anna", app.getUserManager().getCurrentUser().getLogin());
        // The typed email must not appear in plain text anywhere in the default preferences.
        assertFalse(storedPreferences().getAll().toString().contains("anna@example.com"));

        // After a restart the app starts at the auth screen and must go on to home by itself, as
        // Anna.
        restartProcess();
        assertNotNull(waitForStarted(startApp(), MainActivityGeo.class));
        assertEquals("Anna", app.getUserManager().getCurrentUser().getLogin());
    }

    private SharedPreferences storedPreferences() {
        // The file name of Android's default shared preferences: the package name plus
        // "_preferences".
        return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        addUser("anna@example.com", "Anna", "female");
        Activity activity = logInThroughScreen("anna@example.com", "wrong-one");
        // A shorter 3000 limit, since the wait is for something that must not happen.
        assertNull(waitForStarted(activity, MainActivityGeo.class, 3000));
        assertFalse(app.getNetworkManager().isLoggedIn());
        assertNotNull(activity.findViewById(R.id.login_email));
    }

    @Test
    public void logOutFromSettingsReturnsToAuth() throws Exception {
        addUser("anna@example.com", "Anna", "female");
        logIn("anna@example.com", "secret1");
        MainActivityGeo main = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        waitFor(() -> false, 300);
        app.getFragmentMediator().showSettings();
        String logOut = app.getString(SettingsFragment.SettingsAction.LOG_OUT.getStringId());
        waitFor(() -> main.findViewById(android.R.id.list) != null, 3000);
        RecyclerView list = main.findViewById(android.R.id.list);
        // Scrolls to the last entry so the log-out row is laid out and can be found and tapped.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> shownTexts(main).contains(logOut), 3000);
        tap(main, logOut);

        assertNotNull(waitForStarted(main, AuthActivityHH.class));
        // Logged out, the session is gone, and after a restart the app stays on the auth screen.
        assertFalse(app.getNetworkManager().isSessionAlive());
        restartProcess();
        assertNull(waitForStarted(startApp(), MainActivityGeo.class));
    }

    @Test
    public void migrationEncryptsThePlainSavedLoginAndDropsIt() throws Exception {
        // Seeds a login saved as plain text and removes the migration flag, so the next start runs
        // the migration.
        storedPreferences().edit().putString("login", "anna@example.com").putString("screenname", "Anna")
                .putString("first_run", "false").remove("is_new_encryption_style_migrated").commit();
        restartProcess();
        // After the restart the plain email is gone from the preferences, yet the login screen
        // still shows it.
        assertFalse(storedPreferences().getAll().toString().contains("anna@example.com"));
        Activity activity = startApp();
        assertTrue(waitFor(() -> shownTexts(activity).contains("anna@example.com"), 5000));
    }
}
