/*
 * Drives the geo app in Robolectric against the test server to check the activity features end to
 * end. Each test adds users, logs one of them in through a second PhoenixAPI client, then logs Bob
 * into the app and works the UI; results are checked on screen and by asking the server through
 * that client. otherUser registers the test on a client's action bus, the handler collects
 * finished actions in done, and run waits until an executed action appears there.
 */
package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.apps.sdk.R;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;
import com.apps.sdk.service.ActivityService;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.LikeOrNotUser;
import tn.network.core.models.data.PhotoSize;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.PhoenixAPI;
import tn.phoenix.api.actions.AddFavouriteAction;
import tn.phoenix.api.actions.FavoritesActivityAction;
import tn.phoenix.api.actions.LikeOrNotGalleryAction;
import tn.phoenix.api.actions.LoginAction;
import tn.phoenix.api.actions.SendWinkAction;
import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.actions.TrackProfileViewAction;
import tn.phoenix.api.actions.WinksActivityAction;

/** Activities: visitors, winks and favourites lists; sending a wink and adding a favourite. */
public class ActivitiesTest extends GeoAppTestCase {

    /**
     * Actions any registered client reported as finished; run polls this list, so a client used
     * with run must come from otherUser.
     */
    private final List<ServerAction> done = new ArrayList<>();

    public void onServerAction(ServerAction action) {
        done.add(action);
    }

    /** Another user, logged in on the server through an API client of its own. */
    private PhoenixAPI otherUser(String email) throws InterruptedException {
        PhoenixAPI api = new PhoenixAPI.Builder(app).setServerUrl(server.url()).create();
        api.clearSession();
        api.getServerActionsBus().register(this, "onServerAction");
        // Every user in these tests logs in with this password; a failed login fails the test
        // here.
        assertTrue(run(api, new LoginAction(email, "secret1")).isSuccess());
        return api;
    }

    private <T extends ServerAction> T run(PhoenixAPI api, T action) throws InterruptedException {
        api.executeAction(action);
        // Completion is seen only through the bus handler; an action not reported within the 10000
        // limit fails the test.
        assertTrue(waitFor(() -> done.contains(action), 10000));
        return action;
    }

    /** The id of the named user, from the other user's like-or-not gallery. */
    private String idOf(PhoenixAPI api, String name) throws InterruptedException {
        // Finds the user by display name in this client's like-or-not gallery, so the named user
        // must be one that client is offered there.
        for (LikeOrNotUser user : run(api, new LikeOrNotGalleryAction(PhotoSize.NORMAL)).getResponse().getData().getUserGallery()) {
            if (user.getName().equals(name)) {
                return user.getId();
            }
        }
        throw new AssertionError(name + " is not in the gallery");
    }

    private static List<String> names(List<Profile> users) {
        List<String> names = new ArrayList<>();
        // A null user list reads as empty, so a missing list and an empty one compare the same.
        for (Profile user : users == null ? new ArrayList<Profile>() : users) {
            names.add(user.getLogin());
        }
        return names;
    }

    private static boolean shows(android.app.Activity activity, String text) {
        // A prefix match, since a card or row may show more text after the name.
        return shownTexts(activity).stream().anyMatch(shown -> shown.startsWith(text));
    }

    /** Bob logs in and opens Ann's profile from her like-or-not card. */
    private MainActivityGeo openAnnsProfile() throws InterruptedException {
        logIn("bob@example.com", "secret1");
        MainActivityGeo activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();
        app.getFragmentMediator().showLikeOrNot();
        // Waits for Ann's card, so the profile button tapped next opens her profile.
        assertTrue(waitFor(() -> shows(activity, "Ann"), 10000));
        activity.findViewById(R.id.action_profile).performClick();
        assertTrue(waitFor(() -> activity.findViewById(R.id.user_action_wink) != null
                && activity.findViewById(R.id.user_action_wink).isShown(), 5000));
        // A plain pause: the condition never holds, so waitFor runs to its 500 limit before the
        // profile is used.
        waitFor(() -> false, 500);
        return activity;
    }

    @Test
    public void winkFromProfileReachesTheUser() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        // Ann logs in through her own client first, so she can read her winks from the server
        // afterwards.
        PhoenixAPI ann = otherUser("ann@example.com");
        MainActivityGeo activity = openAnnsProfile();

        activity.findViewById(R.id.user_action_wink).performClick();

        assertTrue(waitFor(() -> app.getString(R.string.wink_sent_content).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The server, asked as Ann, lists exactly one wink, from Bob.
        assertEquals(List.of("Bob"), names(run(ann, new WinksActivityAction()).getResponse().getData().getUsers()));
    }

    @Test
    public void secondWinkIsRefused() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        PhoenixAPI bob = otherUser("bob@example.com");
        // Bob winks at Ann through his second client before the app shows her profile, so the tap
        // below is his second wink.
        assertTrue(run(bob, new SendWinkAction(idOf(bob, "Ann"))).isSuccess());
        MainActivityGeo activity = openAnnsProfile();

        activity.findViewById(R.id.user_action_wink).performClick();

        // The refusal must surface as the not-sent toast.
        assertTrue(waitFor(() -> app.getString(R.string.wink_not_sent_content).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void favouriteFromProfileIsKept() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        PhoenixAPI bob = otherUser("bob@example.com");
        MainActivityGeo activity = openAnnsProfile();

        activity.findViewById(R.id.user_action_favorite).performClick();

        assertTrue(waitFor(() -> app.getString(R.string.added_to_favorites).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Checks the server's favourites for Bob, then the app's favourites screen, whose row
        // reads "Ann, 36".
        assertEquals(List.of("Ann"), names(run(bob, new FavoritesActivityAction()).getResponse().getData().getUsers()));
        app.getFragmentMediator().showFavorites();
        assertTrue(waitFor(() -> shownTexts(activity).contains("Ann, 36"), 5000));
    }

    @Test
    public void favouritesListComesFromTheServer() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        PhoenixAPI bob = otherUser("bob@example.com");
        // The favourite is added only on the server through Bob's second client, so the app,
        // logged in as Bob, must load it from there.
        assertTrue(run(bob, new AddFavouriteAction(idOf(bob, "Ann"))).isSuccess());
        logIn("bob@example.com", "secret1");
        MainActivityGeo activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();

        app.getFragmentMediator().showFavorites();

        assertTrue(waitFor(() -> shownTexts(activity).contains("Ann, 36"), 5000));
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void visitorsAndWinksShowInActivities() throws Exception {
        addUser("ann@example.com", "Ann", "female");
        addUser("bob@example.com", "Bob", "male");
        PhoenixAPI ann = otherUser("ann@example.com");
        // Ann winks at Bob and records a view of his profile through her client, giving him one
        // wink and one visit to show.
        String bobId = idOf(ann, "Bob");
        assertTrue(run(ann, new SendWinkAction(bobId)).isSuccess());
        assertTrue(run(ann, new TrackProfileViewAction(bobId)).isSuccess());
        logIn("bob@example.com", "secret1");
        MainActivityGeo activity = Robolectric.buildActivity(MainActivityGeo.class).setup().get();

        // What the activity service's alarm starts: it fetches the winks and views from the server.
        Intent poll = new Intent(app, ActivityService.class).putExtra(ActivityService.FLAG_STARTED_FROM_APPLICATION, true);
        // Starts the service by hand with the flag set as from the application; startCommand(0, 1)
        // passes no flags and start id 1.
        Robolectric.buildService(ActivityService.class, poll).create().startCommand(0, 1);
        app.getFragmentMediator().showActivity();

        // Both rows must appear once the poll has run and the activity screen is shown.
        assertTrue(waitFor(() -> shownTexts(activity).contains("Ann viewed your profile")
                && shownTexts(activity).contains("Ann winked at you"), 10000));
        // Each row spans the list, so the name and the action show in full.
        RecyclerView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(list.getWidth(), list.getChildAt(i).getWidth());
        }
    }
}
