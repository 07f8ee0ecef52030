package tn.phoenix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StubServer;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.models.messages.SocketConnectedMessage;
import tn.network.core.models.messages.SocketDisconnectedMessage;
import tn.network.core.models.messages.WinkMessage;
import tn.phoenix.api.actions.ChatHistoryAction;
import tn.phoenix.api.actions.LoginAction;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.RegistrationAction;
import tn.phoenix.api.actions.SearchAction;
import tn.phoenix.api.actions.ServerAction;
import tn.phoenix.api.actions.rpc.SendMailAction;

/**
 * The API client as the app calls it (actions through PhoenixAPI, results on its buses) against
 * the server stand-in: each answer comes from what the test sent before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoenixApiTest {

    private StubServer server;
    private final List<Object> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    // ---------------------------------------------------------------- helpers

    /** A client with a session of its own, whose finished actions and notices go into {@link #received}. */
    private PhoenixAPI client(String url) {
        PhoenixAPI api = helper(url);
        api.getApiBus().register(this, "onApiMessage");
        api.getSocketManager().getRpcBus().register(this, "onRPCAction");
        api.getSocketManager().getMessagesBus().register(this, "onRPCAction");
        return api;
    }

    /** A client whose finished HTTP actions only go into {@link #received} (a second user). */
    private PhoenixAPI helper(String url) {
        PhoenixAPI api = new PhoenixAPI.Builder(RuntimeEnvironment.getApplication()).setServerUrl(url).create();
        api.clearSession();
        api.getServerActionsBus().register(this, "onServerAction");
        return api;
    }

    public void onServerAction(ServerAction action) {
        received.add(action);
    }

    public void onApiMessage(SocketConnectedMessage message) {
        received.add(message);
    }

    public void onApiMessage(SocketDisconnectedMessage message) {
        received.add(message);
    }

    public void onRPCAction(SendMailAction action) {
        received.add(action);
    }

    public void onRPCAction(WinkMessage message) {
        received.add(message);
    }

    /** Runs the main looper until an object of the type arrives (at most 10 s), and takes it. */
    private <T> T await(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object object : received) {
                if (type.isInstance(object)) {
                    received.remove(object);
                    return type.cast(object);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("No " + type.getSimpleName() + " arrived");
    }

    private <T extends ServerAction> T run(PhoenixAPI api, T action) throws InterruptedException {
        api.executeAction(action);
        return (T) await(action.getClass());
    }

    private static Date birthday(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, Calendar.JUNE, 15);
        return calendar.getTime();
    }

    /** Registers through the API; returns the new user's id. */
    private String register(PhoenixAPI api, String email, String login, Gender gender, int year) throws Exception {
        RegistrationAction action = run(api, new RegistrationAction(email, "secret1", null, birthday(year),
                gender, "Springfield", login, null));
        assertTrue(action.isSuccess());
        return action.getResponse().getData().getUserId();
    }

    // ---------------------------------------------------------------- the paths

    @Test
    public void loginOpensTheSessionTheServerGave() throws Exception {
        PhoenixAPI api = helper(server.url());
        String id = register(api, "ann@example.com", "Ann", Gender.FEMALE, 1990);
        api.clearSession();

        LoginAction login = run(api, new LoginAction("ann@example.com", "secret1"));

        assertTrue(login.isSuccess());
        assertEquals(id, login.getResponse().getData().getUserId());
        assertTrue(api.getSession().isAlive());
        assertEquals(login.getResponse().getData().getAccessToken(), api.getSession().getAccessToken());
    }

    @Test
    public void searchAnswersByTheParamsSent() throws Exception {
        PhoenixAPI others = helper(server.url());
        String ann = register(others, "ann@example.com", "Ann", Gender.FEMALE, 1990);
        register(others, "cleo@example.com", "Cleo", Gender.FEMALE, 1960);
        register(others, "dan@example.com", "Dan", Gender.MALE, 1991);
        PhoenixAPI api = helper(server.url());
        register(api, "bob@example.com", "Bob", Gender.MALE, 1988);

        SearchAction search = run(api, new SearchAction.Builder(0, 20).setGender(Gender.FEMALE)
                .setAgeFrom(25).setAgeTo(45).create());

        assertTrue(search.isSuccess());
        List<Profile> users = search.getResponse().getData().getUsers();
        assertEquals(1, users.size());
        assertEquals(ann, users.get(0).getId());
        assertEquals("Ann", users.get(0).getLogin());
    }

    @Test
    public void profileFetchGivesTheRegisteredUser() throws Exception {
        String ann = register(helper(server.url()), "ann@example.com", "Ann", Gender.FEMALE, 1990);
        PhoenixAPI api = helper(server.url());
        register(api, "bob@example.com", "Bob", Gender.MALE, 1988);

        ProfileAction fetch = run(api, new ProfileAction(ann, "test"));

        assertTrue(fetch.isSuccess());
        Profile profile = fetch.getResponse().getData();
        assertEquals(ann, profile.getId());
        assertEquals("Ann", profile.getLogin());
        assertEquals(Gender.FEMALE, profile.getGender());
    }

    @Test
    public void socketRpcRoundTrip() throws Exception {
        String bob = register(helper(server.url()), "bob@example.com", "Bob", Gender.MALE, 1988);
        PhoenixAPI api = client(server.url());
        register(api, "ann@example.com", "Ann", Gender.FEMALE, 1990);
        await(SocketConnectedMessage.class);
        assertTrue(api.isSocketConnected());

        api.executeRPCAction(new SendMailAction(bob, "Hello Bob"));
        SendMailAction sent = await(SendMailAction.class);

        assertTrue(sent.isSuccess());
        ChatHistoryAction history = run(api, new ChatHistoryAction(bob, 0));
        assertEquals("Hello Bob", history.getResponse().getData().getMessages().get(0).getMessage());
    }

    @Test
    public void failedStatusCarriesTheServerMessage() throws Exception {
        PhoenixAPI api = helper(server.url());
        register(api, "ann@example.com", "Ann", Gender.FEMALE, 1990);
        api.clearSession();

        LoginAction login = run(api, new LoginAction("ann@example.com", "wrong-password"));

        assertFalse(login.isSuccess());
        assertEquals(ServerResponse.Status.ERROR, login.getResponse().getStatus());
        assertEquals("Incorrect email or password.", login.getResponse().getMeta().getFirstMessage());
        assertFalse(api.getSession().isAlive());
    }

    @Test
    public void answerThatFailsToParseIsAFailure() throws Exception {
        MockWebServer broken = new MockWebServer();
        broken.enqueue(new MockResponse().setBody("<html>Bad gateway</html>"));
        broken.start();
        try {
            PhoenixAPI api = helper(broken.url("/").toString());

            ProfileAction fetch = run(api, new ProfileAction("1", "test"));

            // The app reads such an answer as a failure from the server, not as a lost connection.
            assertFalse(fetch.isSuccess());
            assertNull(fetch.getException());
            assertNull(fetch.getResponse().getData());
        } finally {
            broken.shutdown();
        }
    }

    @Test
    public void droppedConnectionIsReported() throws Exception {
        PhoenixAPI api = client(server.url());
        register(api, "ann@example.com", "Ann", Gender.FEMALE, 1990);
        await(SocketConnectedMessage.class);

        server.shutdown();
        assertNotNull(await(SocketDisconnectedMessage.class));

        LoginAction login = run(api, new LoginAction("ann@example.com", "secret1"));
        assertNotNull(login.getException());
        assertNull(login.getResponse());
    }
}
