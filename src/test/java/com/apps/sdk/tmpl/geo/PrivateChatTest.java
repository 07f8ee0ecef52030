/*
 * Tests private chat between the app's user and a second user, who talks to the same server
 * through a PhoenixAPI client of his own held in bob. meetBob must come first: it creates both
 * accounts, logs bob's client in, logs the app user in and opens the main activity. run executes
 * an action on bob's client, waits until onServerAction has put a finished action of the same
 * class into received, and then removes it. Screen checks read the visible texts of the view tree,
 * and server-side checks read chat histories through run. reopenAppAs switches the logged-in app
 * user mid-test and rebuilds the activity.
 */
package com.apps.sdk.tmpl.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventStickerClicked;
import com.apps.sdk.module.auth.geo.ui.MainActivityGeo;
import com.apps.sdk.module.profile.geo.fragments.UserProfileFragmentGEO;
import com.apps.sdk.ui.adapter.rv.swipetodelete.PrivateChatListAdapter;
import com.apps.sdk.ui.adapter.rv.swipetodelete.SwipeToDeleteListAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import tn.network.core.models.data.ImageMailMessagePhoenix;
import tn.network.core.models.data.MailMessagePhoenix;
import tn.phoenix.api.PhoenixAPI;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.BlockUserAction;
import tn.phoenix.api.actions.ChatHistoryAction;
import tn.phoenix.api.actions.DeactivateAccount;
import tn.phoenix.api.actions.LoginAction;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.actions.rpc.SendMailAction;

/** Private chat: send, history, the chat list, delete a conversation, stickers, photo messages. */
public class PrivateChatTest extends GeoAppTestCase {

    /** Finished actions of the other user's client. */
    private final List<Object> received = new ArrayList<>();
    /**
     * The client that run executes on. annsHistoryWithBob swaps it briefly for another session and
     * then puts it back.
     */
    private PhoenixAPI bob;
    private String bobId;
    private Activity activity;
    /**
     * Kept so closeApp and reopenAppAs can take the activity through pause, stop and destroy.
     * reopenAppAs also replaces both this field and activity.
     */
    private ActivityController<MainActivityGeo> controller;

    /**
     * Called by each actions bus this object is registered with, found by method name. Everything
     * those buses deliver lands in received.
     */
    public void onServerAction(ServerAction action) {
        received.add(action);
    }

    /** Bob on the server with a client of his own (logged in); Ann logged in on the app, home open. */
    private void meetBob() throws Exception {
        addUser("bob@example.com", "Bob", "male");
        addUser("ann@example.com", "Ann", "female");
        // A second client on the test server. Clearing its session first makes the login below
        // start from none.
        bob = new PhoenixAPI.Builder(RuntimeEnvironment.getApplication()).setServerUrl(server.url()).create();
        bob.clearSession();
        // Registered before the login, so run can catch the LoginAction's completion.
        bob.getServerActionsBus().register(this, "onServerAction");
        LoginAction login = run(new LoginAction("bob@example.com", "secret1"));
        // The other user's id, used to open his chat, request his history and match his
        // ProfileAction.
        bobId = login.getResponse().getData().getUserId();
        logIn("ann@example.com", "secret1");
        controller = Robolectric.buildActivity(MainActivityGeo.class).setup();
        activity = controller.get();
        waitFor(() -> false, 300);
    }

    @After
    public void closeApp() {
        // Null when a test failed before meetBob built the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Waits until the screen shows all the texts; fails with what it shows instead. */
    private void assertShown(String... texts) throws InterruptedException {
        // On failure, shownTexts is read again so the message shows what the screen held at that
        // moment.
        if (!waitFor(() -> shownTexts(activity).containsAll(List.of(texts)), 10000)) {
            throw new AssertionError("Not shown: " + List.of(texts) + " in " + shownTexts(activity));
        }
    }

    private <T extends ServerAction> T run(T action) throws InterruptedException {
        bob.executeAction(action);
        final Object[] done = new Object[1];
        // Matches by exact class, not by instance. If several actions of that class are waiting,
        // the last one in received is taken.
        assertTrue(waitFor(() -> {
            for (Object object : received) {
                if (object.getClass() == action.getClass()) {
                    done[0] = object;
                }
            }
            return done[0] != null;
        }, 10000));
        // Removed so that a later run of the same action class waits for its own result.
        received.remove(done[0]);
        return (T) done[0];
    }

    private List<String> bobsHistoryWithAnn() throws InterruptedException {
        String annId = app.getUserManager().getCurrentUser().getId();
        // Page 0 of the history between bob and the current app user, as bob's client receives it.
        return texts(run(new ChatHistoryAction(annId, 0)));
    }

    /** The texts of a history page (the client reads an empty list as none). */
    private static List<String> texts(ChatHistoryAction history) {
        List<String> texts = new ArrayList<>();
        List<MailMessagePhoenix> messages = history.getResponse().getData().getMessages();
        // A null message list is read as empty, so callers always get a list.
        for (MailMessagePhoenix message : messages == null ? List.<MailMessagePhoenix>of() : messages) {
            texts.add(message.getMessage());
        }
        return texts;
    }

    /** Bob writes to Ann through the socket, as his app would. */
    private void bobSays(String text) throws InterruptedException {
        // The message goes over bob's socket, so the socket must connect first, within 10 s.
        assertTrue(waitFor(bob::isSocketConnected, 10000));
        bob.executeRPCAction(new SendMailAction(app.getUserManager().getCurrentUser().getId(), text));
    }

    private void openChatWithBob() throws InterruptedException {
        app.getFragmentMediator().communicateWithUser(bobId);
        // The message field existing marks the chat screen as open.
        assertTrue(waitFor(() -> activity.findViewById(R.id.sender_edit_text) != null, 5000));
    }

    @Test
    public void sendMessageReachesTheOtherUser() throws Exception {
        meetBob();
        openChatWithBob();

        ((EditText) activity.findViewById(R.id.sender_edit_text)).setText("Hello Bob");
        activity.findViewById(R.id.sender_send_message_button).performClick();

        assertShown("Hello Bob");
        // Also checks the server side: bob's history holds exactly this one message.
        assertEquals(List.of("Hello Bob"), bobsHistoryWithAnn());
    }

    @Test
    public void openingAChatShowsItsHistory() throws Exception {
        meetBob();
        bobSays("Hi Ann");
        // A 1 s pause so the message is stored before the chat opens and loads its history.
        waitFor(() -> false, 1000);

        openChatWithBob();

        assertShown("Hi Ann");
    }

    /** Bob says "Hi Ann" and deactivates his account; Ann reopens the app and opens his chat by id. */
    private void openChatWithBobWhoseProfileIsNotLoaded() throws Exception {
        meetBob();
        bobSays("Hi Ann");
        // The message must be stored before bob's account is deactivated.
        waitForOneMessageInBobsHistory();
        // Bob's profile can't be loaded from now on, so his chat keeps the placeholder profile.
        run(new DeactivateAccount());
        reopenAppAs("ann@example.com");

        openChatWithBob();
    }

    @Test
    public void chatOpenedByIdShowsTheMessagesOfAChatMateWhoseProfileIsNotLoaded() throws Exception {
        openChatWithBobWhoseProfileIsNotLoaded();

        assertShown("Hi Ann");
    }

    @Test
    public void profileOfAChatMateWhoseProfileIsNotLoadedOpens() throws Exception {
        openChatWithBobWhoseProfileIsNotLoaded();
        assertShown("Hi Ann");

        // Uncaught exceptions from any thread are collected rather than ending the run. A crash on
        // a background thread therefore becomes an assertion failure here.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // The app's own server actions now also land in received, so the ProfileAction the profile
        // screen sends for bob can be seen.
        app.getNetworkManager().registerServerActions(this);
        try {
            // the chat's placeholder profile has no location; its screen asks the server for it again
            ((ViewGroup) activity.findViewById(R.id.user_avatar_container)).getChildAt(0).performClick();
            assertTrue(waitFor(() -> received.stream().anyMatch(action -> action instanceof ProfileAction
                    && bobId.equals(((ProfileAction) action).getUserId())), 5000));
            // Gives a crash up to 1 s after the request to show up before crashes is checked to be
            // empty.
            waitFor(() -> !crashes.isEmpty(), 1000);

            assertEquals(List.of(), crashes);
            assertTrue(((MainActivityGeo) activity).getCurrentContentFragment() instanceof UserProfileFragmentGEO);
        } finally {
            // Removes the registration and restores the earlier handler even when an assertion
            // failed.
            app.getNetworkManager().unregisterServerActions(this);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void messageArrivesInTheOpenChat() throws Exception {
        meetBob();
        openChatWithBob();

        bobSays("Are you there?");

        assertShown("Are you there?");
    }

    @Test
    public void chatListShowsTheConversation() throws Exception {
        meetBob();
        bobSays("Hi Ann");
        waitFor(() -> false, 1000);

        app.getFragmentMediator().showPrivateChats();

        // Row texts are matched exactly: the name with the age, and the city with the country
        // code.
        assertListed("Bob, 36", "London, GB");
    }

    private void assertListed(String... texts) throws InterruptedException {
        // The failure message lists the rows joined by | and then all texts on the screen.
        if (!waitFor(() -> chatList().containsAll(List.of(texts)), 10000)) {
            throw new AssertionError("Chat list: " + String.join("|", chatList()) + " screen: " + shownTexts(activity));
        }
    }

    /** The texts of the rows of the private chat list. */
    private List<String> chatList() {
        List<String> texts = new ArrayList<>();
        RecyclerView list = chatListView(activity.getWindow().getDecorView());
        if (list != null) {
            collect(list, texts);
        }
        return texts;
    }

    /** The shown list whose rows are private chats. */
    private static RecyclerView chatListView(View view) {
        // An invisible view stops the search down that branch, so lists inside hidden screens are
        // never returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The private chat list is told apart from other lists by its adapter type.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof PrivateChatListAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = chatListView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts of visible views are kept, in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void deletedConversationLeavesTheList() throws Exception {
        meetBob();
        bobSays("Hi Ann");
        waitFor(() -> false, 1000);
        app.getFragmentMediator().showPrivateChats();
        assertListed("Bob, 36");

        RecyclerView list = chatListView(activity.getWindow().getDecorView());
        SwipeToDeleteListAdapter adapter = (SwipeToDeleteListAdapter) list.getAdapter();
        // Swipes the first row by calling the adapter directly rather than with a touch gesture.
        adapter.onItemSwiped(list.findViewHolderForAdapterPosition(0));
        // Advances the main looper's clock by 5 s so that work the swipe posted with a delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue(waitFor(() -> !chatList().contains("Bob, 36"), 5000));
        waitFor(() -> false, 1000);
        // After the pause, the app user's side of the conversation is empty on the server, while
        // bob's side still holds the message.
        assertEquals(List.of(), annsHistoryWithBob());
        assertEquals(List.of("Hi Ann"), bobsHistoryWithAnn());
    }

    /** Ann's history with Bob as the server gives it to a second session of hers. */
    private List<String> annsHistoryWithBob() throws InterruptedException {
        // A fresh client for the app user, registered so run sees its results. bob is pointed at
        // it because run always executes on bob.
        PhoenixAPI ann = new PhoenixAPI.Builder(RuntimeEnvironment.getApplication()).setServerUrl(server.url()).create();
        ann.getServerActionsBus().register(this, "onServerAction");
        PhoenixAPI bobsClient = bob;
        bob = ann;
        try {
            run(new LoginAction("ann@example.com", "secret1"));
            return texts(run(new ChatHistoryAction(bobId, 0)));
        } finally {
            // Restores bob's own client even when the login or history call failed.
            bob = bobsClient;
        }
    }

    @Test
    public void photoFromTheGalleryShowsInTheRecipientsChat() throws Exception {
        meetBob();
        // Granted before the chat opens, so the gallery menu can read media.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openChatWithBob();

        activity.findViewById(R.id.sender_gallery_button).performClick();
        // The upload button's parent being shown marks the media menu as open.
        assertTrue(waitFor(() -> activity.findViewById(R.id.upload_media_button) != null
                && ((View) activity.findViewById(R.id.upload_media_button).getParent()).isShown(), 2000));
        // What the menu's send button does with the photo picked from its recent media list.
        app.getPhotoUploadManager().sendPhoto(app.getUserManager().findUserById(bobId), Uri.fromFile(png()).toString());
        // Sending asks for confirmation in a dialog, and its positive button is clicked once it
        // appears.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button) != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();

        waitForOneMessageInBobsHistory();
        // The stored message must be a photo message rather than a text message.
        assertTrue(bobsHistory().get(0) instanceof ImageMailMessagePhoenix);

        // Bob opens his chat with Ann in the app, on a phone that holds none of Ann's messages.
        String annId = app.getUserManager().getCurrentUser().getId();
        // Clears the messages stored on the device, so the chat opened next has to load them from
        // the server.
        app.getDatabaseManager().getMessagesDAO().deleteItems();
        reopenAppAs("bob@example.com");
        app.getFragmentMediator().communicateWithUser(annId);

        // The sent-photo view appearing shown shows the image message was loaded and displayed for
        // the recipient.
        assertTrue(waitFor(() -> activity.findViewById(R.id.sent_photo) != null
                && activity.findViewById(R.id.sent_photo).isShown(), 10000));
    }

    @Test
    public void stickerOpensThePaymentPageForAnUnpaidUser() throws Exception {
        meetBob();
        openChatWithBob();

        // Posts the sticker click straight to the app's event bus.
        app.getEventBus().post(new BusEventStickerClicked("heart"));

        assertTrue(waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Any started activity whose class name contains Payment counts as the payment page.
            return next != null && next.getComponent().getClassName().contains("Payment");
        }, 5000));
        waitFor(() -> false, 1000);
        // After a 1 s pause, no message from the sticker has reached bob.
        assertEquals(List.of(), bobsHistoryWithAnn());
    }

    /** Waits until Bob's history with Ann holds one message. */
    private void waitForOneMessageInBobsHistory() throws InterruptedException {
        // bobsHistory can throw InterruptedException, which the lambda cannot pass on, so an
        // interrupt counts as not yet done.
        assertTrue(waitFor(() -> {
            try {
                return bobsHistory().size() == 1;
            } catch (InterruptedException e) {
                return false;
            }
        }, 10000));
    }

    /** Closes the app, logs out and logs in as the given user, and opens the home page again. */
    private void reopenAppAs(String email) throws InterruptedException {
        // The old activity is destroyed first. The logout is then awaited for up to 5 s, without
        // an assertion, before the new login.
        controller.pause().stop().destroy();
        app.getNetworkManager().requestLogout();
        waitFor(() -> !app.getNetworkManager().isLoggedIn(), 5000);
        logIn(email, "secret1");
        // A new controller replaces the old one, so closeApp destroys this activity at the end.
        controller = Robolectric.buildActivity(MainActivityGeo.class).setup();
        activity = controller.get();
    }

    /** Bob's whole history with Ann, as his client gets it. */
    private List<MailMessagePhoenix> bobsHistory() throws InterruptedException {
        // Uses the current app user's id, so the result is bob's history with whoever is logged in
        // on the app at the time.
        List<MailMessagePhoenix> messages = run(new ChatHistoryAction(app.getUserManager().getCurrentUser().getId(), 0))
                .getResponse().getData().getMessages();
        return messages == null ? List.of() : messages;
    }

    /** A small PNG file on the device. */
    private File png() throws Exception {
        // Written with javax ImageIO on the JVM. The 32x32 RGB image is never drawn on, so it
        // holds only its initial pixels.
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        File file = new File(app.getCacheDir(), "beach.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void messageToAUserWhoBlockedYouIsNotShownAsSent() throws Exception {
        meetBob();
        Profile ann = new Profile();
        ann.setId(app.getUserManager().getCurrentUser().getId());
        // bob blocks the app user through his own client. Only the id is set on the Profile passed
        // in.
        assertTrue(run(new BlockUserAction(ann)).isSuccess());
        openChatWithBob();

        ((EditText) activity.findViewById(R.id.sender_edit_text)).setText("Hello Bob");
        activity.findViewById(R.id.sender_send_message_button).performClick();

        // After a 2 s pause, the text must be neither on screen nor in bob's history.
        waitFor(() -> false, 2000);
        assertTrue(!shownTexts(activity).contains("Hello Bob"));
        assertEquals(List.of(), bobsHistory());
    }
}
