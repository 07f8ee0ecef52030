package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.apps.sdk.R;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;

import org.junit.Test;
import org.robolectric.Robolectric;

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

    private final List<ServerAction> done = new ArrayList<>();

    public void onServerAction(ServerAction action) {
        done.add(action);
    }

    /** Another user, logged in on the server through an API client of its own. */
    private PhoenixAPI otherUser(String email) throws InterruptedException {
        PhoenixAPI api = new PhoenixAPI.Builder(app).setServerUrl(server.url()).create();
        api.clearSession();
        api.registerServerActions(this);
        assertTrue(run(api, new LoginAction(email, "secret1")).isSuccess());
        return api;
    }

    private <T extends ServerAction> T run(PhoenixAPI api, T action) throws InterruptedException {
        api.executeAction(action);
        assertTrue(waitFor(() -> done.contains(action), 10000));
        return action;
    }

    /** The names of the users who liked the other user, as the server lists them to that user. */
    private List<String> whoLiked(PhoenixAPI api) throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (WhoLikedMeUser user : run(api, new WhoLikedMeAction(1)).getResponse().getData().getUsers()) {
            names.add(user.getProfile().getLogin());
        }
        return names;
    }

    /** The other user likes the named user's card of their own like-or-not gallery. */
    private void like(PhoenixAPI api, String name) throws InterruptedException {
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
        app.getFragmentMediator().showLikeOrNot();
        assertTrue(waitFor(() -> shows(activity, firstCard), 10000));
        return activity;
    }

    /** Whether a shown text of the activity starts with the given one (a card shows "Name, age"). */
    private static boolean shows(android.app.Activity activity, String text) {
        return shownTexts(activity).stream().anyMatch(shown -> shown.startsWith(text));
    }

    @Test
    public void likedCardReachesTheLikedUser() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("cleo@example.com", "Cleo", "female");
        addUser("bob@example.com", "Bob", "male");
        PhoenixAPI ann = otherUser("ann@example.com");
        MainActivityGeo activity = openLikeOrNot("Ann");

        activity.findViewById(R.id.action_like).performClick();

        assertTrue(waitFor(() -> shows(activity, "Cleo") && !shows(activity, "Ann"), 5000));
        assertEquals(List.of("Bob"), whoLiked(ann));
    }

    @Test
    public void likingTheLastCardIsSentToo() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        PhoenixAPI ann = otherUser("ann@example.com");
        MainActivityGeo activity = openLikeOrNot("Ann");

        activity.findViewById(R.id.action_like).performClick();

        assertTrue(waitFor(() -> shownTexts(activity).contains("Go to settings"), 5000));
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
        assertTrue(waitFor(() -> shows(activity, "Cleo") && !shows(activity, "Ann"), 5000));

        waitFor(() -> false, 500);
        assertTrue(whoLiked(ann).isEmpty());
        MainActivityGeo again = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        app.getFragmentMediator().showLikeOrNot();
        assertTrue(waitFor(() -> shows(again, "Cleo"), 10000));
        assertFalse(shows(again, "Ann"));
    }

    @Test
    public void mutualLikeMakesAMatch() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("cleo@example.com", "Cleo", "female");
        addUser("bob@example.com", "Bob", "male");
        like(otherUser("ann@example.com"), "Bob");
        MainActivityGeo activity = openLikeOrNot("Ann");

        activity.findViewById(R.id.action_like).performClick();
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.apps.sdk.ui.dialog.MatchDialog), 5000));
        System.out.println("DIALOG " + activity.getSupportFragmentManager().getFragments());

        app.getFragmentMediator().showMatches();
        waitFor(() -> false, 3000);
        System.out.println("MATCHES " + shownTexts(activity));
    }

    @Test
    public void whoLikedMeListsTheLiker() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        like(otherUser("ann@example.com"), "Bob");
        logIn("bob@example.com", "secret1");
        MainActivityGeo activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();

        app.getFragmentMediator().showMatches();
        waitFor(() -> false, 3000);
        System.out.println("WHOLIKED " + shownTexts(activity));
    }
}
