/*
 * Checks the like-or-not cards, matches and who-liked-me through two kinds of client. Bob uses the
 * app's MainActivityGeo, while the other users act through their own PhoenixAPI clients against
 * the same StubServer. run() executes an action on such a client and waits until that client's
 * action bus has passed it to onServerAction, which records it in done; helpers then read the
 * response from the same action object. Card checks look only at the like-or-not page's texts
 * through pageTexts, because the search page also lists people. Users must be added with addUser
 * before they log in or like.
 */
package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.ui.dialog.MatchDialog;
import com.apps.sdk.ui.widget.FilteredUserPhotoSection;
import com.apps.sdk.ui.widget.communication.LikedMeListItemGeo;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;
import com.apps.sdk.module.firstscreenaction.fragment.HomepageFragmentGeo;
import com.apps.sdk.ui.fragment.LikeOrNotPagerFragment;
import com.apps.sdk.ui.activity.PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.LikeOrNotUser;
import tn.network.core.models.data.PhotoSize;
import tn.network.core.models.data.WhoLikedMeUser;
import tn.phoenix.api.PhoenixAPI;
import tn.phoenix.api.actions.AddUserLikeAction;
import tn.phoenix.api.actions.LikeOrNotGalleryAction;
import tn.phoenix.api.actions.LoginAction;
import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.actions.WhoLikedMeAction;

/** The like-or-not tab (like and skip cards), matches and who liked me, as Bob uses them. */
public class LikeOrNotTest extends GeoAppTestCase {

    /**
     * Filled by onServerAction from every registered client's bus; run() polls it to learn that an
     * action finished.
     */
    private final List<ServerAction> done = new ArrayList<>();

    /**
     * Registered by name with the action bus in otherUser, which is why it is public.
     */
    public void onServerAction(ServerAction action) {
        done.add(action);
    }

    /** Another user, logged in on the server through an API client of its own. */
    private PhoenixAPI otherUser(String email) throws InterruptedException {
        PhoenixAPI api = new PhoenixAPI.Builder(app).setServerUrl(server.url()).create();
        // The session is cleared before logging in, so the client starts from no session whatever
        // was stored before.
        api.clearSession();
        api.getServerActionsBus().register(this, "onServerAction");
        assertTrue(run(api, new LoginAction(email, "secret1")).isSuccess());
        return api;
    }

    private <T extends ServerAction> T run(PhoenixAPI api, T action) throws InterruptedException {
        api.executeAction(action);
        // The same action object comes back with its response set, so callers read getResponse
        // from it.
        assertTrue(waitFor(() -> done.contains(action), 10000));
        return action;
    }

    /** The names of the users who liked the other user, as the server lists them to that user. */
    private List<String> whoLiked(PhoenixAPI api) throws InterruptedException {
        List<String> names = new ArrayList<>();
        List<WhoLikedMeUser> users = run(api, new WhoLikedMeAction(0)).getResponse().getData().getUsers();
        // A null user list is read as nobody having liked the user.
        for (WhoLikedMeUser user : users == null ? new ArrayList<WhoLikedMeUser>() : users) {
            names.add(user.getProfile().getLogin());
        }
        return names;
    }

    /** The other user likes the named user's card of their own like-or-not gallery. */
    private void like(PhoenixAPI api, String name) throws InterruptedException {
        // Fetches the liking user's own gallery first, because AddUserLikeAction takes a gallery
        // entry, not a name. A name missing from the gallery fails the test.
        for (LikeOrNotUser user : run(api, new LikeOrNotGalleryAction(PhotoSize.NORMAL)).getResponse().getData().getUserGallery()) {
            if (user.getName().equals(name)) {
                assertTrue(run(api, new AddUserLikeAction(user)).isSuccess());
                return;
            }
        }
        throw new AssertionError(name + " is not in the gallery");
    }

    /** Bob logs in and opens the like-or-not tab; waits until the card of the named user shows. */
    private MainActivityGeo openLikeOrNot(String firstCard) throws InterruptedException {
        logIn("bob@example.com", "secret1");
        MainActivityGeo activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        // The page is opened through the mediator, not a tab tap. The wait fails the test if the
        // expected first card is not shown within 10 seconds.
        app.getFragmentMediator().showLikeOrNot();
        assertTrue(waitFor(() -> cardShows(activity, firstCard), 10000));
        return activity;
    }

    /** Whether a shown text of the activity starts with the given one (a card shows "Name, age"). */
    private static boolean shows(android.app.Activity activity, String text) {
        return shownTexts(activity).stream().anyMatch(shown -> shown.startsWith(text));
    }

    /** Whether a card of the like-or-not tab shows the named user (the search tab beside it lists people too). */
    private static boolean cardShows(MainActivityGeo activity, String name) {
        // The comma keeps apart names that share a start: "Ann," does not prefix "Anna, 36".
        return pageTexts(activity).stream().anyMatch(shown -> shown.startsWith(name + ","));
    }

    /** The texts the like-or-not tab shows (with its matches page), or none while another tab is selected. */
    private static List<String> pageTexts(MainActivityGeo activity) {
        HomepageFragmentGeo home = (HomepageFragmentGeo) activity.getSupportFragmentManager()
                .findFragmentByTag(HomepageFragmentGeo.class.getCanonicalName());
        Fragment page = home == null ? null : home.getCurrentViewPagerFragment();
        // Another selected page or a missing home fragment gives an empty list, so card checks
        // then read false instead of throwing.
        return page instanceof LikeOrNotPagerFragment ? shownTexts(page.getView()) : new ArrayList<String>();
    }

    @Test
    public void likedCardReachesTheLikedUser() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("cleo@example.com", "Cleo", "female");
        addUser("bob@example.com", "Bob", "male");
        PhoenixAPI ann = otherUser("ann@example.com");
        MainActivityGeo activity = openLikeOrNot("Ann");

        activity.findViewById(R.id.action_like).performClick();

        // Cleo's card replacing Ann's shows the stack moved on; Ann's who-liked list must then
        // name Bob as the only liker.
        assertTrue(waitFor(() -> cardShows(activity, "Cleo") && !cardShows(activity, "Ann"), 5000));
        assertEquals(List.of("Bob"), whoLiked(ann));
    }

    @Test
    public void aSecondTapWhileTheCardLeavesIsIgnored() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("cleo@example.com", "Cleo", "female");
        addUser("dora@example.com", "Dora", "female");
        addUser("bob@example.com", "Bob", "male");
        PhoenixAPI cleo = otherUser("cleo@example.com");
        MainActivityGeo activity = openLikeOrNot("Ann");

        // both taps come before the card's animation can run
        activity.findViewById(R.id.action_like).performClick();
        // Dora is there so a card remains after Cleo. Had the second tap liked Cleo, Cleo's
        // who-liked list would name Bob.
        activity.findViewById(R.id.action_like).performClick();

        assertTrue(waitFor(() -> cardShows(activity, "Cleo") && !cardShows(activity, "Ann"), 5000));
        assertTrue(whoLiked(cleo).isEmpty());
    }

    @Test
    public void likingTheLastCardIsSentToo() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        PhoenixAPI ann = otherUser("ann@example.com");
        MainActivityGeo activity = openLikeOrNot("Ann");

        activity.findViewById(R.id.action_like).performClick();

        // The like goes out in the background: give the server its time to hear it.
        long end = System.currentTimeMillis() + 5000;
        // whoLiked itself waits for each reply; the outer loop polls for up to 5 seconds, with 100
        // ms of looper time between tries.
        while (whoLiked(ann).isEmpty() && System.currentTimeMillis() < end) {
            waitFor(() -> false, 100);
        }
        assertEquals(List.of("Bob"), whoLiked(ann));
    }

    @Test
    public void skippedCardIsNotOfferedAgain() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("cleo@example.com", "Cleo", "female");
        addUser("bob@example.com", "Bob", "male");
        PhoenixAPI ann = otherUser("ann@example.com");
        MainActivityGeo activity = openLikeOrNot("Ann");

        activity.findViewById(R.id.action_skip).performClick();
        assertTrue(waitFor(() -> cardShows(activity, "Cleo") && !cardShows(activity, "Ann"), 5000));

        // Half a second lets any like sent in the background arrive before the empty list is taken
        // to mean that skipping sent none.
        waitFor(() -> false, 500);
        assertTrue(whoLiked(ann).isEmpty());
        // A fresh activity loads the stack again, and Ann must not come back.
        MainActivityGeo again = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        app.getFragmentMediator().showLikeOrNot();
        assertTrue(waitFor(() -> cardShows(again, "Cleo"), 10000));
        assertFalse(cardShows(again, "Ann"));
    }

    @Test
    public void mutualLikeMakesAMatch() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("cleo@example.com", "Cleo", "female");
        addUser("bob@example.com", "Bob", "male");
        // Ann likes Bob before he sees her card, so Bob's like completes a mutual like.
        like(otherUser("ann@example.com"), "Bob");
        MainActivityGeo activity = openLikeOrNot("Ann");

        activity.findViewById(R.id.action_like).performClick();
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("match_dialog") instanceof MatchDialog, 5000));

        app.getFragmentMediator().showMatches();
        // The matches page shows the matched label in upper case and the matched user's name.
        assertTrue(waitFor(() -> shownTexts(activity).contains(app.getString(R.string.matched).toUpperCase())
                && shownTexts(activity).contains("Ann"), 10000));
    }

    @Test
    public void likingAndSkippingToTheEndLeavesTheEmptyView() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("cleo@example.com", "Cleo", "female");
        addUser("bob@example.com", "Bob", "male");
        MainActivityGeo activity = openLikeOrNot("Ann");

        // Taps by shown text through the base class's tap, which climbs to a clickable parent when
        // the label itself takes no taps.
        tap(activity, "Like");
        assertTrue(waitFor(() -> cardShows(activity, "Cleo") && !cardShows(activity, "Ann"), 5000));
        waitFor(() -> false, 1000); // the stack asks for more people after a like; their answer comes first
        tap(activity, "Skip");

        // The empty state is recognised by this string resource; the assertion message prints the
        // page texts when the wait fails.
        String empty = app.getString(R.string.tutorial_step_powerful_search_description);
        assertTrue(pageTexts(activity).toString(), waitFor(() -> pageTexts(activity).contains(empty) && !cardShows(activity, "Cleo"), 10000));
        List<String> texts = pageTexts(activity);
        // None of the card's buttons may remain once the stack is empty.
        assertFalse(texts.contains("Like") || texts.contains("Skip") || texts.contains("Profile"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void matchesTabListsEachMatchAndLikerOnce() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("cleo@example.com", "Cleo", "female");
        addUser("dora@example.com", "Dora", "female");
        addUser("bob@example.com", "Bob", "male");
        // Ann, Cleo and Dora each like Bob, and Bob likes Ann and Cleo back. Ann and Cleo become
        // matches, while Dora has only liked him and is his first card.
        for (String email : new String[] {"ann@example.com", "cleo@example.com", "dora@example.com"}) {
            like(otherUser(email), "Bob");
        }
        PhoenixAPI bob = otherUser("bob@example.com");
        like(bob, "Ann");
        like(bob, "Cleo");
        MainActivityGeo activity = openLikeOrNot("Dora");

        // The matches page is reached by tapping its upper-case tab label.
        tap(activity, app.getString(R.string.matches).toUpperCase());
        assertTrue(waitFor(() -> shownTexts(activity).contains("Ann") && shownTexts(activity).contains("Cleo")
                && findShown(activity.getWindow().getDecorView(), LikedMeListItemGeo.class) != null, 10000));

        // Two more seconds of looper time let later loads land before counting, so a duplicate row
        // added late would be counted.
        waitFor(() -> false, 2000);
        List<String> texts = pageTexts(activity);
        assertEquals(1, texts.stream().filter("Ann"::equals).count());
        assertEquals(1, texts.stream().filter("Cleo"::equals).count());
        assertFalse(texts.contains(app.getString(R.string.side_navigation_like_or_not)));
        // Dora is the only liker who is not a match, so exactly one shown liked-me row is
        // expected.
        assertEquals(1, count(activity.getWindow().getDecorView(), LikedMeListItemGeo.class));
    }

    @Test
    public void whoLikedMeListsTheLikerBehindThePaymentLock() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        like(otherUser("ann@example.com"), "Bob");
        logIn("bob@example.com", "secret1");
        MainActivityGeo activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();

        app.getFragmentMediator().showMatches();
        // The locked section shows instead of Ann's name, which stays hidden both before and after
        // the tap.
        assertTrue(waitFor(() -> findShown(activity.getWindow().getDecorView(), FilteredUserPhotoSection.class) != null, 10000));
        assertFalse(shows(activity, "Ann"));

        findShown(activity.getWindow().getDecorView(), FilteredUserPhotoSection.class).performClick();
        waitFor(() -> false, 500);
        // Tapping the locked section starts PaymentActivity, which is read from the intent
        // Robolectric recorded.
        assertEquals(PaymentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(shows(activity, "Ann"));
    }

    private static int count(View view, Class<? extends View> type) {
        // A shown match counts as one and its children are not searched. Visibility is tested on
        // the matching view itself, not on its parents.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return 1;
        }
        int count = 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += count(((ViewGroup) view).getChildAt(i), type);
        }
        return count;
    }

    private static <T extends View> T findShown(View view, Class<T> type) {
        // Unlike the base class's find, a matching view that is not VISIBLE is skipped, and the
        // depth-first search goes on through the remaining children.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findShown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
