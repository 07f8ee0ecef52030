/*
 * Drives the restore-password flow of the auth screen under Robolectric. openRestoreForm starts
 * AuthActivityHH from the package's launch intent, moves from registration to login and then to
 * the forgot-password form, and askReminder fills in and submits that form. Each test then reads
 * the latest toast and checks which screen is still showing. A known address gets its answer and
 * returns to login, an unknown one is refused and stays on the form, and an empty one is refused
 * without any request reaching the test server.
 */
package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.apps.sdk.R;
import com.apps.sdk.module.auth.geo.fragment.LoginFragmentGEO;
import com.apps.sdk.module.auth.geo.fragment.RestorePasswordFragmentGEO;
import com.apps.sdk.module.auth.hh.ui.AuthActivityHH;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Restore password from the login screen's "forgot password" link. */
public class RestorePasswordTest extends GeoAppTestCase {

    /** Starts the app, goes from registration to login and on to the restore form. */
    private Activity openRestoreForm() throws InterruptedException {
        // Building the activity from the package's launch intent gives it the same intent the app
        // is normally started with.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(AuthActivityHH.class, launch).setup().get();
        // The first run shows registration again after a short delay; a user taps after it.
        waitFor(() -> false, 300);
        // Advancing the main looper by one second runs the messages posted with delays up to that
        // time, so the tap below lands after that switch and not before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.login_button).performClick();
        // Each screen change is awaited for up to 3 seconds by polling for a view that only the
        // next screen has, since findViewById returns null until that layout is attached.
        assertTrue(waitFor(() -> activity.findViewById(R.id.login_forgot_password) != null, 3000));
        activity.findViewById(R.id.login_forgot_password).performClick();
        assertTrue(waitFor(() -> activity.findViewById(R.id.restore_login) != null, 3000));
        return activity;
    }

    /**
     * The restore form must already be showing, because a null field here fails on the cast's
     * setText call.
     */
    private void askReminder(Activity activity, String email) {
        ((EditText) activity.findViewById(R.id.restore_login)).setText(email);
        activity.findViewById(R.id.restore_button).performClick();
    }

    @Test
    public void reminderSentShowsServerAnswerAndGoesBackToLogin() throws Exception {
        // The user has to exist on the test server before the form is submitted, because the
        // expected answer names this address.
        addUser("anna@example.com", "Anna", "female");
        Activity activity = openRestoreForm();
        askReminder(activity, "anna@example.com");

        String expected = "A link to restore your password has been sent to anna@example.com.";
        assertTrue(waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 15000));
        // A waitFor whose condition is never true serves as a fixed pause, giving the form time to
        // close before the login field is looked up.
        waitFor(() -> false, 300);
        assertNotNull(activity.findViewById(R.id.login_email));
    }

    @Test
    public void unknownEmailShowsServerRefusalAndStaysOnForm() throws Exception {
        // No addUser call is made here, so the server does not know the address.
        Activity activity = openRestoreForm();
        askReminder(activity, "nobody@example.com");

        assertTrue(waitFor(() -> "There is no user with this email.".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertNotNull(activity.findViewById(R.id.restore_login));
    }

    @Test
    public void emptyEmailIsRefusedWithoutAsking() throws Exception {
        Activity activity = openRestoreForm();
        // The request count is taken after the form is open, so only requests caused by the tap
        // itself would raise it.
        int requests = server.requestCount();
        askReminder(activity, "");

        // This fixed 500 ms pause gives any stray request time to arrive before the counts are
        // compared.
        waitFor(() -> false, 500);
        assertEquals(app.getString(R.string.notification_email_only), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requestCount());
        assertNotNull(activity.findViewById(R.id.restore_login));
    }
}
