/*
 * Exercises viewing and editing of the own profile in the main activity through its views and
 * dialogs, then checks the result both on screen and in the test server's account record.
 * openOwnProfile seeds one account, logs it in, starts the activity and opens the profile; tests
 * then click rows by their text with clickRow and confirm dialogs. Property edits are checked on
 * the server after leaving the screen, while screen name and password changes are checked without
 * leaving. serverAccount reads the server's private store by reflection, holding the store's
 * monitor, and returns one account as a flat map. Password tests fill the settings form through
 * openChangePassword and fillPasswords and read the outcome from toasts.
 */
package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kankan.wheel.widget.WheelView;

import java.lang.reflect.Field;
import java.util.Map;

/** The own profile and its editing, as a user does them. */
public class OwnProfileTest extends GeoAppTestCase {

    /**
     * The activity started by openOwnProfile; every row and view lookup goes through it.
     */
    private FragmentActivity activity;

    /** Logs in a user with "No children" set and opens the own profile the way the menu does. */
    private void openOwnProfile() throws InterruptedException {
        openOwnProfile(birthday(36));
    }

    /** The same, for a user born on the given day. */
    private void openOwnProfile(String birthday) throws InterruptedException {
        // Seeds exactly one account. Its children value "1" is what the profile shows as "No
        // children"; the tests later expect "2" for "Have children" and "Not given" for the unset
        // smoke property.
        server.loadSeed("{\"users\":[{\"email\":\"me@example.com\",\"password\":\"secret1\",\"login\":\"Johnny\","
                + "\"gender\":\"male\",\"birthday\":\"" + birthday + "\",\"location\":\"London\",\"country\":\"GB\","
                + "\"properties\":{\"children\":\"1\"}}]}");
        logIn("me@example.com", "secret1");
        activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        // The condition never holds, so this only lets 300 ms pass before the profile is opened.
        waitFor(() -> false, 300);
        app.getFragmentMediator().showOwnProfile();
        // Waiting for a row text makes sure the information list is filled before any test clicks
        // in it.
        assertTrue(waitFor(() -> shownTexts(activity).contains("No children"), 5000));
    }

    @Test
    public void editPropertyReachesServer() throws Exception {
        openOwnProfile();
        clickRow(R.id.user_profile_information_list, "Children");
        // The dialog opens asynchronously, so the newest dialog is polled for.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 3000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The options inside the dialog are also a RecyclerView, with the platform list id.
        clickRow(dialog.findViewById(android.R.id.list), "Have children");
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(waitFor(() -> shownTexts(activity).contains("Have children"), 3000));

        // leaving the screen saves the change; the profile shows it back from the server
        app.getFragmentMediator().showSearch();
        // The server stores the chosen option as its code, "2" for "Have children".
        assertTrue(waitFor(() -> "2".equals(serverAccount("me@example.com").get("children")), 5000));
        app.getFragmentMediator().showOwnProfile();
        assertTrue(waitFor(() -> shownTexts(activity).contains("Have children"), 5000));
    }

    @Test
    public void setPropertyNeverSet() throws Exception {
        openOwnProfile();
        // A property that was never set shows as "Not given".
        assertTrue(shownTexts(activity).contains("Not given"));
        clickRow(R.id.user_profile_information_list, "Smoker");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 3000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickRow(dialog.findViewById(android.R.id.list), "Sometimes");
        dialog.findViewById(R.id.dialog_positive_button).performClick();

        app.getFragmentMediator().showSearch();
        assertTrue(waitFor(() -> "2".equals(serverAccount("me@example.com").get("smoke")), 5000));
        // Setting one property leaves the seeded children value as it was.
        assertEquals("1", serverAccount("me@example.com").get("children"));
        app.getFragmentMediator().showOwnProfile();
        assertTrue(waitFor(() -> shownTexts(activity).contains("Sometimes"), 5000));
    }

    @Test
    public void changeAgeSavesBirthday() throws Exception {
        openOwnProfile();
        clickRow(R.id.user_profile_information_list, "Age");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 3000));
        // Wheel item 30 - 18 = 12 is chosen, which the later checks read as age 30, so the wheel
        // is taken to start at 18.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.age_range_wheel_start_age)).setCurrentItem(30 - 18);
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(waitFor(() -> shownTexts(activity).contains("30"), 3000));

        app.getFragmentMediator().showSearch();
        // Only the birth year is checked, as current year minus 30; the month and day depend on
        // the run date.
        int year = java.time.LocalDate.now().getYear() - 30;
        assertTrue(waitFor(() -> serverAccount("me@example.com").get("birthday").startsWith(year + "-"), 5000));
    }

    @Test
    public void ageRowCountsOnlyFullYears() throws Exception {
        // 30 years old tomorrow
        openOwnProfile(java.time.LocalDate.now().minusYears(30).plusDays(1).toString());
        // One day short of 30 years, the row must show 29 and not 30; the shown texts are the
        // failure message.
        assertTrue(shownTexts(activity).toString(), shownTexts(activity).contains("29") && !shownTexts(activity).contains("30"));
    }

    @Test
    public void changeScreenName() throws Exception {
        openOwnProfile();
        clickRow(R.id.user_profile_information_list, "Screen name");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 3000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.confirm_dialog_screenname)).setText("Johnny2");
        dialog.findViewById(R.id.dialog_positive_button).performClick();

        // The new screen name reaches the server without leaving the profile.
        assertTrue(waitFor(() -> "Johnny2".equals(serverAccount("me@example.com").get("login")), 5000));
        assertTrue(waitFor(() -> !dialog.isShowing() && shownTexts(activity).contains("Johnny2"), 5000));
    }

    @Test
    public void takenScreenNameIsRefused() throws Exception {
        addUser("other@example.com", "Taken", "female");
        openOwnProfile();
        clickRow(R.id.user_profile_information_list, "Screen name");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 3000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.confirm_dialog_screenname)).setText("Taken");
        dialog.findViewById(R.id.dialog_positive_button).performClick();

        // The server's reason shows over the dialog, which stays open for another try.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()
                && shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("This screenname is already taken."), 5000));
        // The original dialog stays open, and neither the server nor the locally cached user took
        // the new login.
        assertTrue(dialog.isShowing());
        assertEquals("Johnny", serverAccount("me@example.com").get("login"));
        assertEquals("Johnny", app.getUserManager().getCurrentUser().getLogin());
    }

    @Test
    public void changePassword() throws Exception {
        openOwnProfile();
        View form = openChangePassword();
        fillPasswords(form, "secret1", "secret22", "secret22");

        assertTrue(waitFor(() -> "secret22".equals(serverAccount("me@example.com").get("password")), 5000));
        // The success toast appears only after the server has the new password.
        assertTrue(waitFor(() -> app.getString(R.string.change_password_success).equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        openOwnProfile();
        View form = openChangePassword();
        fillPasswords(form, "wrong1", "secret22", "secret22");

        assertTrue(waitFor(() -> "Incorrect password.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("secret1", serverAccount("me@example.com").get("password"));
    }

    @Test
    public void shortOrMismatchedNewPasswordIsNotSent() throws Exception {
        openOwnProfile();
        View form = openChangePassword();
        fillPasswords(form, "secret1", "abc", "abc");
        // "abc" is shorter than the 6 to 20 characters the message states, so the form refuses it
        // itself.
        assertEquals(app.getString(R.string.notification_password_length, 6, 20), ShadowToast.getTextOfLatestToast());
        fillPasswords(form, "secret1", "secret22", "secret23");
        assertEquals(app.getString(R.string.change_password_mismatch), ShadowToast.getTextOfLatestToast());
        // The condition never holds; the 500 ms give any request that was sent time to change the
        // server before the password is checked.
        waitFor(() -> false, 500);
        assertEquals("secret1", serverAccount("me@example.com").get("password"));
    }

    /** Opens the settings from the own profile and picks "Change password"; gives its form. */
    private View openChangePassword() throws InterruptedException {
        // The settings button is on the own profile, so the profile must be open first.
        activity.findViewById(R.id.settings_button).performClick();
        assertTrue(waitFor(() -> shownTexts(activity).contains(app.getString(R.string.settings_change_password)), 3000));
        clickRow(android.R.id.list, app.getString(R.string.settings_change_password));
        assertTrue(waitFor(() -> activity.findViewById(R.id.old_password) != null, 3000));
        // Gives the root of the form's window so the later field lookups cover the whole form.
        return activity.findViewById(R.id.old_password).getRootView();
    }

    /**
     * Fills the old password, the new one and its confirmation, then submits; each outcome shows
     * as a toast.
     */
    private void fillPasswords(View form, String old, String password, String again) {
        ((EditText) form.findViewById(R.id.old_password)).setText(old);
        ((EditText) form.findViewById(R.id.new_password)).setText(password);
        ((EditText) form.findViewById(R.id.confirm_password)).setText(again);
        form.findViewById(R.id.change_password_button).performClick();
    }

    /** Clicks the row of a list that shows the given text. */
    private void clickRow(int listId, String text) {
        // Looks the list up in the activity by id.
        clickRow(activity.findViewById(listId), text);
    }

    /**
     * Scans only the rows the RecyclerView currently has as children, so a row scrolled out of
     * view is not found, and the test fails if no row matches.
     */
    private static void clickRow(View list, String text) {
        RecyclerView recycler = (RecyclerView) list;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (holdsText(row, text)) {
                View clickable = row;
                // Descends through first children until a view with a click listener or a leaf;
                // that view gets the click either way.
                while (!clickable.hasOnClickListeners() && clickable instanceof ViewGroup) {
                    clickable = ((ViewGroup) clickable).getChildAt(0);
                }
                clickable.performClick();
                return;
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    /**
     * Matches a TextView's whole text exactly, anywhere below the given view.
     */
    private static boolean holdsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holdsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What the server stand-in holds for an account: its properties plus email, login, password, birthday. */
    private Map<String, String> serverAccount(String email) {
        try {
            // The field names are the server's private members; the store's monitor is held while
            // its accounts are read.
            Object store = field(server, "store");
            synchronized (store) {
                for (Object account : ((Map<?, ?>) field(store, "accounts")).values()) {
                    if (email.equals(field(account, "email"))) {
                        @SuppressWarnings("unchecked")
                        Map<String, String> values = new java.util.HashMap<>((Map<String, String>) field(account, "properties"));
                        // The named fields are written over the copied properties, so a property
                        // with one of these names is replaced; the copy keeps the store's own map
                        // unchanged.
                        for (String name : new String[]{"email", "login", "password", "description", "profession"}) {
                            values.put(name, (String) field(account, name));
                        }
                        // The birthday field is turned into text with String.valueOf; an absent
                        // value gives "null".
                        values.put("birthday", String.valueOf(field(account, "birthday")));
                        return values;
                    }
                }
            }
            throw new AssertionError("No account " + email);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test as an assertion error.
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
