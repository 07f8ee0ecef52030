/*
 * Drives PhoenixAPI clients against a locally started StubServer or a one-off MockWebServer and
 * checks how failures surface: a rejected login, an unparseable body, where the auto-login key is
 * sent, and a lost socket. Each client registers this test on its server-actions bus and API bus,
 * so finished actions and socket-connected notices land in the shared received list. The await
 * method runs the main looper and takes matching objects out of that list, so every result is read
 * through run or await rather than straight from executeAction.
 */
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
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StubServer;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.messages.SocketConnectedMessage;
import tn.phoenix.api.actions.AutoLoginAction;
import tn.phoenix.api.actions.LoginAction;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.RegistrationAction;
import tn.phoenix.api.actions.ServerAction;

/**
 * The API client's error paths, which no job test takes, as the app reads them (results on the
 * buses NetworkManager listens on) against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoenixApiTest {

    /**
     * Started before each test and shut down after it; droppedConnectionIsReported shuts it down
     * early, so tearDown then calls shutdown a second time.
     */
    private StubServer server;
    /**
     * Filled by the two bus handlers and emptied only by await; JUnit builds a new test instance
     * per test method, so nothing carries over between tests.
     */
    private final List<Object> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    /** A client with a session of its own, whose finished actions and socket notices go into {@link #received}. */
    private PhoenixAPI client(String url) {
        PhoenixAPI api = new PhoenixAPI.Builder(RuntimeEnvironment.getApplication()).setServerUrl(url).create();
        // Starts the client with no session, so only a login or registration in the test can make
        // it alive.
        api.clearSession();
        // The handler is named by a string, so it must stay in step with the method names below.
        api.getServerActionsBus().register(this, "onServerAction");
        api.getApiBus().register(this, "onApiMessage");
        return api;
    }

    public void onServerAction(ServerAction action) {
        received.add(action);
    }

    public void onApiMessage(SocketConnectedMessage message) {
        received.add(message);
    }

    /** Runs the main looper until an object of the type arrives (at most 10 s), and takes it. */
    private <T> T await(Class<T> type) throws InterruptedException {
        // Each pass idles the main looper so queued bus deliveries run, returns the first object
        // of the type, and otherwise sleeps 10 ms until the deadline.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object object : received) {
                if (type.isInstance(object)) {
                    // Removing inside the for-each does not throw here because the method returns
                    // before the iterator is used again.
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
        // Matches on the action's runtime class, so if several actions of that class are waiting,
        // the first one in the list is returned.
        return (T) await(action.getClass());
    }

    private static Date birthday(int year) {
        Calendar calendar = Calendar.getInstance();
        // Only the date fields are set; the time of day stays at the moment of the call.
        calendar.set(year, Calendar.JUNE, 15);
        return calendar.getTime();
    }

    /** Registers through the API. */
    private void register(PhoenixAPI api, String email, String login, Gender gender, int year) throws Exception {
        // The password is the one droppedConnectionIsReported later logs in with.
        RegistrationAction action = run(api, new RegistrationAction(email, "secret1", null, birthday(year),
                gender, "Springfield", login, null));
        assertTrue(action.isSuccess());
    }

    @Test
    public void failedStatusCarriesTheServerMessage() throws Exception {
        PhoenixAPI api = client(server.url());
        register(api, "ann@example.com", "Ann", Gender.FEMALE, 1990);
        // Drops the session registration opened so the login below rests on its credentials alone.
        api.clearSession();

        LoginAction login = run(api, new LoginAction("ann@example.com", "wrong-password"));

        // What the login screen shows: the server's message, there being no exception.
        assertFalse(login.isSuccess());
        assertNull(login.getException());
        assertEquals("Incorrect email or password.", login.getResponse().getMeta().getFirstMessage());
        assertFalse(api.getSession().isAlive());
    }

    @Test
    public void answerThatFailsToParseIsAFailure() throws Exception {
        MockWebServer broken = new MockWebServer();
        // The default status is 200, so any failure comes from reading the HTML body, not from the
        // HTTP status.
        broken.enqueue(new MockResponse().setBody("<html>Bad gateway</html>"));
        broken.start();
        try {
            PhoenixAPI api = client(broken.url("/").toString());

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
    public void autoLoginKeepsTheRefreshTokenOutOfTheUrl() throws Exception {
        MockWebServer site = new MockWebServer();
        // Only the recorded request is checked, so an empty JSON object is enough as an answer.
        site.enqueue(new MockResponse().setBody("{}"));
        site.start();
        try {
            run(client(site.url("/").toString()), new AutoLoginAction("refresh-123"));

            RecordedRequest request = site.takeRequest();
            assertFalse(request.getPath(), request.getPath().contains("refresh-123"));
            assertTrue(request.getBody().readUtf8().contains("key=refresh-123"));
        } finally {
            site.shutdown();
        }
    }

    @Test
    public void droppedConnectionIsReported() throws Exception {
        PhoenixAPI api = client(server.url());
        register(api, "ann@example.com", "Ann", Gender.FEMALE, 1990);
        // Waiting for the notice makes sure the socket was up before the server goes down.
        await(SocketConnectedMessage.class);

        server.shutdown();
        // Polls with the same looper idling and 10 s limit as await, because the disconnect is
        // noticed asynchronously.
        long end = System.currentTimeMillis() + 10000;
        while (api.isSocketConnected() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(api.isSocketConnected());

        LoginAction login = run(api, new LoginAction("ann@example.com", "secret1"));
        // With no server, the action ends with an exception and no response, unlike the
        // server-side failures above.
        assertNotNull(login.getException());
        assertNull(login.getResponse());
    }
}
