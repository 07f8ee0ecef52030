/*
 * Drives the chat rooms feature end to end with two clients on the same test server. Bob runs a
 * separate `PhoenixAPI` client, and everything it receives (finished actions, RPC replies, room
 * messages) lands in the `received` list. `await` pulls items out of that list by type. Ann uses
 * the real app activity, and her screen is checked through view-tree searches. Each test first
 * puts Bob in the lobby with one message, then opens Ann's room list, so `bobInTheLobby` must run
 * before `annOpensTheRooms` or `annEntersTheLobby`.
 */
package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import tn.network.core.models.rpc.ChatRoomMessage;
import tn.network.core.models.rpc.UserLeftRoomMessage;
import tn.phoenix.api.PhoenixAPI;
import tn.phoenix.api.actions.LoginAction;
import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.actions.rpc.chatrooms.JoinRoomAction;
import tn.phoenix.api.actions.rpc.chatrooms.SendMessageAction;

/** Chat rooms: the list, joining one (its history), talking in it and leaving it. */
public class ChatRoomsTest extends GeoAppTestCase {

    /** What Bob's client received: finished actions, socket replies and room messages. */
    private final List<Object> received = new ArrayList<>();
    /**
     * Bob's own client, built in `bobInTheLobby`; it is independent of the app instance Ann uses.
     */
    private PhoenixAPI bob;
    private String bobId;
    /**
     * Set only by `annOpensTheRooms`; the view helpers below read it, so they need that step to
     * have run.
     */
    private Activity activity;
    private ActivityController<MainActivityGeo> controller;

    /**
     * Registered by method name on Bob's server-actions bus; each finished HTTP action is queued
     * for `await`.
     */
    public void onServerAction(ServerAction action) {
        received.add(action);
    }

    /**
     * The socket RPC bus and the room-messages bus both deliver to methods named `onRPCAction`, so
     * these overloads catch replies and room events alike.
     */
    public void onRPCAction(JoinRoomAction action) {
        received.add(action);
    }

    public void onRPCAction(SendMessageAction action) {
        received.add(action);
    }

    public void onRPCAction(ChatRoomMessage message) {
        received.add(message);
    }

    public void onRPCAction(UserLeftRoomMessage message) {
        received.add(message);
    }

    @After
    public void closeApp() {
        // Null when a test fails before Ann's activity is built, or never opens it.
        if (controller != null) {
            // Runs the activity through its teardown lifecycle in order, so each test starts
            // without a live activity from the last one.
            controller.pause().stop().destroy();
        }
    }

    /** Two rooms; Bob (with a client of his own) sits in the lobby and has said hello there. */
    private void bobInTheLobby() throws Exception {
        // Seeds exactly two rooms; the ids are what the RPC actions use, and the titles are what
        // Ann's list must show.
        server.loadSeed("{\"rooms\":[{\"id\":\"lobby\",\"title\":\"Lobby\"},{\"id\":\"music\",\"title\":\"Music lovers\"}]}");
        addUser("bob@example.com", "Bob", "male");
        addUser("ann@example.com", "Ann", "female");
        bob = new PhoenixAPI.Builder(RuntimeEnvironment.getApplication()).setServerUrl(server.url()).create();
        // Starts Bob's client without any stored session, so the login below is a fresh one.
        bob.clearSession();
        bob.getServerActionsBus().register(this, "onServerAction");
        bob.getSocketManager().getRpcBus().register(this, "onRPCAction");
        bob.getSocketManager().getRoomMessagesBus().register(this, "onRPCAction");
        bob.executeAction(new LoginAction("bob@example.com", "secret1"));
        // The user id comes from the login reply; taking the action from `received` also clears it
        // for later awaits.
        bobId = await(LoginAction.class).getResponse().getData().getUserId();
        // Room RPCs go over the socket, so joining has to wait until it is up.
        assertTrue(waitFor(bob::isSocketConnected, 10000));
        bob.executeRPCAction(new JoinRoomAction("lobby"));
        assertTrue(await(JoinRoomAction.class).isSuccess());
        bob.executeRPCAction(new SendMessageAction("lobby", "Welcome to the lobby"));
        assertTrue(await(SendMessageAction.class).isSuccess());
        // Bob's own message comes back to him as a room message; consuming it here keeps a later
        // `await(ChatRoomMessage.class)` from matching this one instead of the next.
        assertEquals("Welcome to the lobby", await(ChatRoomMessage.class).getBody());
    }

    /** Ann logs in on the app and opens the chat rooms page of the chats tab. */
    private void annOpensTheRooms() throws Exception {
        logIn("ann@example.com", "secret1");
        controller = Robolectric.buildActivity(MainActivityGeo.class).setup();
        activity = controller.get();
        // The condition never holds, so this just waits out the full timeout before switching
        // screens.
        waitFor(() -> false, 300);
        app.getFragmentMediator().showPrivateChats();
        assertTrue(waitFor(() -> activity.findViewById(R.id.communication_pager) != null, 5000));
        ((ViewPager) activity.findViewById(R.id.communication_pager)).setCurrentItem(1);
        assertShown("Lobby", "Music lovers");
    }

    private void annEntersTheLobby() throws Exception {
        annOpensTheRooms();
        // Clicks the first clickable ancestor of the "Lobby" text, which is the room's row.
        textView(activity.getWindow().getDecorView(), "Lobby").performClick();
        assertTrue(waitFor(() -> activity.findViewById(R.id.sender_edit_text) != null, 5000));
    }

    /** Runs the main looper until Bob's client receives an object of the type, and takes it. */
    private <T> T await(Class<T> type) throws InterruptedException {
        // A one-slot array lets the lambda hand back the match, since it cannot assign a local.
        final Object[] found = new Object[1];
        boolean arrived = waitFor(() -> {
            for (Object object : received) {
                if (type.isInstance(object)) {
                    found[0] = object;
                    return true;
                }
            }
            return false;
        }, 10000);
        assertTrue("No " + type.getSimpleName() + " arrived", arrived);
        // Removes only the first object of that type, in arrival order, so two awaits of the same
        // type take two successive arrivals.
        received.remove(found[0]);
        return type.cast(found[0]);
    }

    /** Waits until the screen shows all the texts; fails with what it shows instead. */
    private void assertShown(String... texts) throws InterruptedException {
        if (!waitFor(() -> shownTexts(activity).containsAll(List.of(texts)), 10000)) {
            throw new AssertionError("Not shown: " + List.of(texts) + " in " + shownTexts(activity));
        }
    }

    /** The shown view (or its clickable parent row) holding exactly the text. */
    private static View textView(View view, String text) {
        // Skips both `INVISIBLE` and `GONE` views together with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View row = view;
            // Climbs until it finds a clickable view; if none is clickable, it returns the topmost
            // `View` ancestor.
            while (!row.isClickable() && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            return row;
        }
        // Depth-first in child order; the first match wins, even if a later row shows the same
        // text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void roomListShowsTheServersRooms() throws Exception {
        bobInTheLobby();
        annOpensTheRooms();
    }

    /** The message texts of the room's rows that lie wholly on the screen, top to bottom. */
    private List<String> wholeRows() {
        // Keyed by each row's top edge, so the `TreeMap` returns the texts top to bottom whatever
        // the child order is.
        RecyclerView list = activity.findViewById(R.id.conversation_list);
        Map<Integer, String> rows = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row cut off at either edge is left out, so the result lists only rows the user
            // sees in full.
            if (row.getTop() >= 0 && row.getBottom() <= list.getHeight()) {
                rows.put(row.getTop(), ((TextView) row.findViewById(R.id.chat_message_body_text_view)).getText().toString());
            }
        }
        return new ArrayList<>(rows.values());
    }

    /**
     * A fixed 360×640 dp screen with native graphics gives rows real positions for `wholeRows` to
     * measure.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void joinedRoomShowsItsHistoryAndCarriesTalk() throws Exception {
        bobInTheLobby();
        // A second message is sent before Ann joins, so both must reach her as room history and
        // not as live messages.
        bob.executeRPCAction(new SendMessageAction("lobby", "Anyone from London?"));
        assertEquals("Anyone from London?", await(ChatRoomMessage.class).getBody());
        annEntersTheLobby();
        assertShown("Welcome to the lobby", "Anyone from London?");

        ((EditText) activity.findViewById(R.id.sender_edit_text)).setText("Yes, me");
        activity.findViewById(R.id.sender_send_message_button).performClick();

        // Bob's client receiving Ann's text shows her message went out through the server, not
        // just into her own list.
        assertEquals("Yes, me", await(ChatRoomMessage.class).getBody());
        // Three ordinary rows, oldest first, all on the screen at once.
        List<String> talk = List.of("Welcome to the lobby", "Anyone from London?", "Yes, me");
        // `List.equals` also checks order, so the rows must read oldest first from the top, with
        // no fourth whole row.
        if (!waitFor(() -> wholeRows().equals(talk), 10000)) {
            throw new AssertionError("Rows on the screen: " + wholeRows());
        }
    }

    @Test
    public void messageOfAnotherMemberArrives() throws Exception {
        bobInTheLobby();
        annEntersTheLobby();
        assertShown("Welcome to the lobby");

        // Ann is already in the room here, so this message has to arrive live.
        bob.executeRPCAction(new SendMessageAction("lobby", "Anyone from London?"));

        assertShown("Anyone from London?");
    }

    @Test
    public void leavingTheRoomTellsTheOthers() throws Exception {
        bobInTheLobby();
        annEntersTheLobby();
        assertShown("Welcome to the lobby");
        String annId = app.getUserManager().getCurrentUser().getId();

        // Going back from the room is what makes Ann leave it; Bob must then receive a left-room
        // event carrying her id.
        activity.onBackPressed();

        assertEquals(annId, await(UserLeftRoomMessage.class).getUserId());
    }
}
