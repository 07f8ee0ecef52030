/*
 * Drives the settings screens of MainActivityGeo on a 360 × 1400 dp screen, so the whole list is
 * laid out and each row can be found by its title. openSettings logs a new user in, opens the own
 * profile and then the settings list, and waits until the log-out text shows. tapRow finds a row's
 * visible title with findText and clicks the list item that holds it. clickDialogButton presses a
 * button of the latest dialog, and the deactivation test chains it through three dialogs. Tests
 * then check what the app holds after the server answers, or the toast that was shown.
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;
import com.apps.sdk.module.auth.hh.ui.AuthActivityHH;
import com.rey.material.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tn.network.core.models.data.SafeMode;
import tn.network.core.models.data.notification.NotificationSubscriptionsData;

/**
 * The settings screens: notification subscriptions, safe mode, deactivate account, contact us, terms
 * (on a tall screen, so the whole settings list is laid out).
 */
@Config(qualifiers = "w360dp-h1400dp")
public class SettingsTest extends GeoAppTestCase {

    /** Logs in, opens the main screen, the own profile and, from its settings button, the settings list. */
    private MainActivityGeo openSettings() throws InterruptedException {
        addUser("me@example.com", "Me", "male");
        logIn("me@example.com", "secret1");
        MainActivityGeo activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        // A short pause lets the main screen settle before the own profile is shown.
        waitFor(() -> false, 300);
        app.getFragmentMediator().showOwnProfile();
        assertTrue(waitFor(() -> activity.findViewById(R.id.settings_button) != null, 5000));
        activity.findViewById(R.id.settings_button).performClick();
        // The visible log-out text is taken as the sign that the settings list is on screen.
        assertTrue(waitFor(() -> findText(activity.getWindow().getDecorView(),
                app.getString(R.string.settings_log_out)) != null, 5000));
        return activity;
    }

    /** Taps the settings row that shows the given title. */
    private void tapRow(Activity activity, int titleId) throws InterruptedException {
        // If the title is missing, the failure message lists the texts shown on screen.
        View title = findText(activity.getWindow().getDecorView(), app.getString(titleId));
        assertNotNull(app.getString(titleId) + " not in " + shownTexts(activity), title);
        View row = title;
        // The climb stops at the RecyclerView's direct child, the item view itself, and that item
        // is what gets clicked.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        waitFor(() -> false, 300);
    }

    /**
     * Searches depth first and returns the first visible TextView whose whole text equals the
     * given one. A view that is not VISIBLE is skipped together with all its children.
     */
    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Acts on the most recently shown dialog. The 300 ms pause gives the next dialog time to
     * appear before the following call.
     */
    private static void clickDialogButton(boolean positive) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(positive ? R.id.dialog_positive_button : R.id.dialog_negative_button).performClick();
        waitFor(() -> false, 300);
    }

    @Test
    public void pushSubscriptionsTurnedOffStayOffWhenReopened() throws Exception {
        MainActivityGeo activity = openSettings();
        tapRow(activity, R.string.settings_push_notifications);
        CheckBox matches = (CheckBox) activity.findViewById(R.id.matches_item);
        assertTrue(matches.isShown());
        assertTrue(matches.isChecked());

        // Both the matches and the site-offers push items are turned off. Back then closes the
        // screen, and the held subscriptions are polled.
        matches.performClick();
        activity.findViewById(R.id.site_offers_item).performClick();
        activity.onBackPressed();
        // The server's answer to the change is what the app now holds.
        assertTrue(waitFor(() -> !app.getNotificationManager().getNotificationSubscriptions()
                .getSubscriptions().getPush().getMatches().isEnabled(), 10000));
        NotificationSubscriptionsData.Subscriptions held =
                app.getNotificationManager().getNotificationSubscriptions().getSubscriptions();
        // Only the two tapped push items are off. Site activity and the email matches stay
        // enabled.
        assertFalse(held.getPush().getSiteOffers().isEnabled());
        assertTrue(held.getPush().getSiteActivity().isEnabled());
        assertTrue(held.getEmail().getMatches().isEnabled());

        // Reopening the screen must show the held state in the checkboxes.
        tapRow(activity, R.string.settings_push_notifications);
        assertFalse(((CheckBox) activity.findViewById(R.id.matches_item)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.site_offers_item)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.site_activity_item)).isChecked());
    }

    @Test
    public void choosingStrictSafeModeIsSavedAndShown() throws Exception {
        MainActivityGeo activity = openSettings();
        tapRow(activity, R.string.safe_mode_title);
        RadioButton strict = (RadioButton) findText(activity.getWindow().getDecorView(), "Strict");
        assertNotNull(shownTexts(activity).toString(), strict);
        // A new user starts with safe mode Off.
        assertTrue(((RadioButton) findText(activity.getWindow().getDecorView(), "Off")).isChecked());

        strict.performClick();
        assertTrue(waitFor(() -> app.getUserManager().getCurrentUser().getSafeModeSettings().getMode()
                == SafeMode.STRICT, 10000));
    }

    @Test
    public void deactivatingLogsOutToTheAuthScreen() throws Exception {
        MainActivityGeo activity = openSettings();
        tapRow(activity, R.string.settings_deactivate_account);
        // The first dialog may take a while to appear, so it is polled for up to 10 seconds.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        clickDialogButton(true); // the warning
        clickDialogButton(true); // the prompt
        // The account is marked deactivated after the prompt is confirmed and before the farewell
        // dialog.
        assertTrue(waitFor(() -> app.getPreferenceManager().isAccountDeactivated(), 10000));
        clickDialogButton(true); // the farewell
        assertTrue(waitFor(() -> !app.getNetworkManager().isLoggedIn(), 10000));
        // After logout, the next started activity must be the auth screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthActivityHH.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void declinedDeactivationKeepsTheAccount() throws Exception {
        MainActivityGeo activity = openSettings();
        tapRow(activity, R.string.settings_deactivate_account);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        clickDialogButton(false);
        // After declining, a 1 s pause passes, and then nothing may have changed: no flag, no
        // logout and no new activity.
        waitFor(() -> false, 1000);

        assertFalse(app.getPreferenceManager().isAccountDeactivated());
        assertTrue(app.getNetworkManager().isLoggedIn());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void contactUsSendsTheMessage() throws Exception {
        MainActivityGeo activity = openSettings();
        tapRow(activity, R.string.side_navigation_feedback);
        // The form is used only once the field and a visible "Account" text are both there.
        assertTrue(waitFor(() -> activity.findViewById(R.id.contact_us_edit_block) != null
                && findText(activity.getWindow().getDecorView(), "Account") != null, 10000));
        ((EditText) activity.findViewById(R.id.contact_us_edit_block)).setText("The map does not open.");
        activity.findViewById(R.id.send_feedback).performClick();

        assertTrue(waitFor(() -> app.getString(R.string.settings_contact_us_send_success)
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void contactUsRefusesAnEmptyMessage() throws Exception {
        MainActivityGeo activity = openSettings();
        tapRow(activity, R.string.side_navigation_feedback);
        assertTrue(waitFor(() -> activity.findViewById(R.id.send_feedback) != null
                && findText(activity.getWindow().getDecorView(), "Account") != null, 10000));
        activity.findViewById(R.id.send_feedback).performClick();

        // The refusal toast is read right after the click with no wait, so it must be raised at
        // once.
        assertEquals(app.getString(R.string.settings_contact_us_empty_body), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.findViewById(R.id.contact_us_edit_block));
    }

    @Test
    public void termsPageIsLoaded() throws Exception {
        MainActivityGeo activity = openSettings();
        tapRow(activity, R.string.settings_terms_and_conditions);
        WebView page = (WebView) activity.findViewById(R.id.web_view);
        assertNotNull(page);
        // The WebView's last loaded URL must equal the terms URL from the server settings.
        assertEquals(app.getServerSettings().serverRegisterTerms, shadowOf(page).getLastLoadedUrl());
        assertTrue(shownTexts(activity).contains(app.getString(R.string.settings_terms_and_conditions)));
    }

    @Test
    public void changedScreenNameIsNamedInTheMessage() throws Exception {
        MainActivityGeo activity = openSettings();
        tapRow(activity, R.string.settings_change_screen_name);
        assertTrue(waitFor(() -> activity.findViewById(R.id.screenname_edit) != null, 5000));
        ((EditText) activity.findViewById(R.id.screenname_edit)).setText("MariaL");
        activity.findViewById(R.id.change_screenname_button).performClick();

        // The toast names the new screen name, and the current user's login must then hold it as
        // well.
        assertTrue(waitFor(() -> "Your screen name is now MariaL".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("MariaL", app.getUserManager().getCurrentUser().getLogin());
    }
}
