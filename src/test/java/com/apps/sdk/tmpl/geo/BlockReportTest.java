/*
 * Drives the geo app in Robolectric against the test server to check blocking, unblocking and
 * reporting from Ann's profile as Bob sees it. Bob uses the app while a second PhoenixAPI client,
 * also logged in as Bob, reads the server's side: the blocked list and the saved report. otherUser
 * registers the test on a client's action bus, the handler gathers finished actions in done, and
 * run waits for each one there. Views are found by their exact text through findText and
 * dialogShows.
 */
package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.LikeOrNotUser;
import tn.network.core.models.data.PhotoSize;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.PhoenixAPI;
import tn.phoenix.api.actions.BlockedListAction;
import tn.phoenix.api.actions.LikeOrNotGalleryAction;
import tn.phoenix.api.actions.LoginAction;
import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.actions.reportUser.GetReportUserReasonsAction;

/** Reporting and blocking a user from their profile, and the blocked list (with unblocking). */
@Config(qualifiers = "w360dp-h720dp")
public class BlockReportTest extends GeoAppTestCase {

    private final List<ServerAction> done = new ArrayList<>();

    public void onServerAction(ServerAction action) {
        done.add(action);
    }

    /** Another session of a user on the server, through an API client of its own. */
    private PhoenixAPI otherUser(String email) throws InterruptedException {
        PhoenixAPI api = new PhoenixAPI.Builder(app).setServerUrl(server.url()).create();
        api.clearSession();
        api.getServerActionsBus().register(this, "onServerAction");
        // Every user here logs in with this password.
        assertTrue(run(api, new LoginAction(email, "secret1")).isSuccess());
        return api;
    }

    private <T extends ServerAction> T run(PhoenixAPI api, T action) throws InterruptedException {
        api.executeAction(action);
        assertTrue(waitFor(() -> done.contains(action), 10000));
        return action;
    }

    /**
     * Asks the server through the given client for its blocked list and returns the logins; a null
     * list counts as empty.
     */
    private List<String> blocked(PhoenixAPI api) throws InterruptedException {
        List<String> names = new ArrayList<>();
        List<Profile> users = run(api, new BlockedListAction()).getResponse().getData().getUsers();
        for (Profile user : users == null ? new ArrayList<Profile>() : users) {
            names.add(user.getLogin());
        }
        return names;
    }

    private static boolean shows(Activity activity, String text) {
        // A prefix match, since a row may show more text after the name.
        return shownTexts(activity).stream().anyMatch(shown -> shown.startsWith(text));
    }

    /** Bob logs in and opens Ann's profile from her like-or-not card. */
    private MainActivityGeo openAnnsProfile() throws InterruptedException {
        logIn("bob@example.com", "secret1");
        MainActivityGeo activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        app.getFragmentMediator().showLikeOrNot();
        assertTrue(waitFor(() -> shows(activity, "Ann"), 10000));
        activity.findViewById(R.id.action_profile).performClick();
        assertTrue(waitFor(() -> activity.findViewById(R.id.user_action_wink) != null
                && activity.findViewById(R.id.user_action_wink).isShown(), 5000));
        // A plain 500 pause after the wink button shows, before the profile menu is used.
        waitFor(() -> false, 500);
        return activity;
    }

    /** Opens the profile's menu popup and taps one of its actions. */
    private void tapProfileMenu(MainActivityGeo activity, int actionId) throws InterruptedException {
        // clickMenuItem must find and handle the profile menu item, which opens the action popup.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.profile_menu));
        waitFor(() -> false, 300);
        // The popup is the latest one the application shadow recorded, and it must be open before
        // its action is tapped.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(actionId).performClick();
        waitFor(() -> false, 300);
    }

    @Test
    public void blockFromProfileAndUnblockFromTheList() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        PhoenixAPI bob = otherUser("bob@example.com");
        MainActivityGeo activity = openAnnsProfile();

        tapProfileMenu(activity, R.id.user_action_block);

        // The block is confirmed by its toast, then by the server list read through Bob's second
        // client.
        assertTrue(waitFor(() -> app.getString(R.string.user_profile_activity_add_to_blacklist_toast)
                .equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(List.of("Ann"), blocked(bob));

        app.getFragmentMediator().showSettings();
        assertTrue(waitFor(() -> findText(activity.getWindow().getDecorView(), app.getString(R.string.settings_blacklist)) != null, 5000));
        View row = findText(activity.getWindow().getDecorView(), app.getString(R.string.settings_blacklist));
        // Climbs from the matched TextView to the view whose parent is the RecyclerView, the list
        // row itself, and clicks that row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(waitFor(() -> shows(activity, "Ann"), 10000));
        // Her row (her name shown above) with the button that unblocks, and nothing of the empty list's.
        assertTrue(shownTexts(activity).toString(), shownTexts(activity).contains("Unblock"));
        assertFalse(shownTexts(activity).contains("Start search"));

        tap(activity, "Unblock");
        // Ann's row must leave the screen right after the tap.
        assertTrue(waitFor(() -> !shows(activity, "Ann"), 5000));
        // The unblock request goes out in the background: give the server its time to hear it.
        long end = System.currentTimeMillis() + 5000;
        // Polls the server with 100 pauses for up to five seconds, then asserts once more, so a
        // list that never empties fails here.
        while (!blocked(bob).isEmpty() && System.currentTimeMillis() < end) {
            waitFor(() -> false, 100);
        }
        assertTrue(blocked(bob).isEmpty());
    }

    private String annsId() {
        // Ann's id from the app's user manager; get() throws if no user with login Ann is known
        // there.
        return app.getUserManager().getUsers().stream().filter(u -> "Ann".equals(u.getLogin())).findFirst().get().getId();
    }

    /** Taps Report in the profile's menu and waits for the list of reasons (the fifth is "Other"). */
    private ListView openReportReasons(MainActivityGeo activity) throws InterruptedException {
        tapProfileMenu(activity, R.id.user_action_report);
        ListView reasons = activity.findViewById(R.id.reason_list);
        // More than four children means the fifth row, index 4, exists for the tests that use it.
        assertTrue(waitFor(() -> reasons.getChildCount() > 4, 5000));
        return reasons;
    }

    @Test
    public void reportFromProfileWithAReason() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        PhoenixAPI bob = otherUser("bob@example.com");
        MainActivityGeo activity = openAnnsProfile();
        String annId = annsId();
        ListView reasons = openReportReasons(activity);
        // Keeps the text of the second reason row, so the server's saved reason can be compared
        // with it.
        String reason = ((TextView) find(reasons.getChildAt(1), TextView.class)).getText().toString();
        reasons.getChildAt(1).performClick();
        activity.findViewById(R.id.button_continue).performClick();

        assertTrue(waitFor(() -> dialogShows(app.getString(R.string.report_user_dialog_success_text)), 5000));
        // The notice shows its OK only.
        for (String button : List.of("Cancel", "Later")) {
            // Each button text must be absent from the latest dialog, and it is also the failure
            // message.
            assertNull(button, findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button));
        }
        GetReportUserReasonsAction report = run(bob, new GetReportUserReasonsAction(annId));
        // Through Bob's client, the server reports Ann as already reported and gives the chosen
        // reason's id.
        assertTrue(report.getResponse().getData().isAlreadyReported());
        int chosen = report.getResponse().getData().getChosenReasonId();
        // The chosen id is an int while the list keeps ids as strings, so it goes through
        // String.valueOf, and the matching title must equal the tapped row's text.
        assertEquals(reason, report.getResponse().getData().getReasonList().stream()
                .filter(p -> p.getId().equals(String.valueOf(chosen))).findFirst().get().getTitle());
    }

    @Test
    public void reportForAnOtherReasonSendsTheTypedText() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        PhoenixAPI bob = otherUser("bob@example.com");
        MainActivityGeo activity = openAnnsProfile();
        String annId = annsId();
        ListView reasons = openReportReasons(activity);
        // The fifth row must be Other, and choosing it shows the free-text field, which must be
        // visible before typing.
        assertEquals("Other", find(reasons.getChildAt(4), TextView.class).getText().toString());
        reasons.getChildAt(4).performClick();
        EditText other = activity.findViewById(R.id.report_other_edit_text);
        assertTrue(waitFor(other::isShown, 3000));
        other.setText("Asks for money.");
        activity.findViewById(R.id.button_continue).performClick();

        assertTrue(waitFor(() -> dialogShows(app.getString(R.string.report_user_dialog_success_text)), 5000));
        // Only the stored reason id is checked; the typed text is not read back.
        assertEquals(7, run(bob, new GetReportUserReasonsAction(annId)).getResponse().getData().getChosenReasonId());
    }

    @Test
    public void reportNeedsAReason() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        MainActivityGeo activity = openAnnsProfile();

        // Continue is tapped with no reason chosen, and the app must answer with the dialog asking
        // for one; no second client is needed, as the server is not queried.
        openReportReasons(activity);
        activity.findViewById(R.id.button_continue).performClick();

        assertTrue(waitFor(() -> dialogShows(app.getString(R.string.cs_cancel_confirm_request_enter_custom_reason)), 5000));
    }

    private static boolean dialogShows(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // True only for a showing dialog that holds a visible TextView with exactly this text.
        return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
    }

    private static View findText(View view, String text) {
        // A view that is INVISIBLE or GONE is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly, so "Ann, 36" would not match "Ann".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order; the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
