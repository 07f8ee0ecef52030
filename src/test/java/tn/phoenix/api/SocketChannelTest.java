package tn.phoenix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.koushikdutta.async.http.socketio.SocketIOClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

/**
 * The socket.io client stand-in against the server stand-in: handshake and "auth" event, an RPC
 * call answered with its id, and a server message pushed when another user acts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketChannelTest {

    private StubServer server;
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    private JSONObject post(String path, String token, String... keysAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(server.url() + path).post(form.build());
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        return new JSONObject(http.newCall(request.build()).execute().body().string());
    }

    private JSONObject register(String email) throws Exception {
        return post("/user/register", null, "UserForm[email]", email, "UserForm[password]", "secret1",
                "UserForm[year]", "1990", "UserForm[month]", "5", "UserForm[day]", "3",
                "UserForm[gender]", "female").getJSONObject("data");
    }

    private void waitFor(List<?> list, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (list.size() < size && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rpcAndServerMessages() throws Exception {
        JSONObject ann = register("ann@example.com");
        JSONObject bob = register("bob@example.com");
        List<SocketIOClient> clients = new ArrayList<>();
        List<String> events = new ArrayList<>();
        List<JSONArray> arguments = new ArrayList<>();
        String url = server.host() + ":" + server.port() + "/?t=1&key=" + ann.getString("refreshToken") + "&platform=androidApp";
        SocketIOClient.connect(url, http, (e, client) -> {
            assertEquals(null, e);
            client.addListener("auth", (event, args, ack) -> events.add(event));
            client.addListener("rpc", (event, args, ack) -> { events.add(event); arguments.add(args); });
            client.addListener("msg", (event, args, ack) -> { events.add(event); arguments.add(args); });
            clients.add(client);
        }, new Handler(Looper.getMainLooper()));
        waitFor(events, 2); // auth, then the counters message
        assertEquals(1, clients.size());
        assertTrue(clients.get(0).isConnected());
        assertEquals("auth", events.get(0));

        events.clear();
        arguments.clear();
        JSONObject call = new JSONObject().put("id", 7).put("method", "mail")
                .put("params", new JSONObject().put("toId", bob.getString("userId")).put("message", "hi"));
        clients.get(0).emit("rpc", new JSONArray().put(call));
        waitFor(events, 1);
        JSONObject reply = arguments.get(0).getJSONObject(0);
        assertEquals(7, reply.getInt("id"));
        assertEquals("success", reply.getJSONObject("result").getString("status"));

        events.clear();
        arguments.clear();
        post("/activity/addWink", bob.getString("accessToken"), "toId", ann.getString("userId"), "winkTypeId", "9");
        waitFor(events, 1);
        JSONObject wink = arguments.get(0).getJSONObject(0);
        assertEquals("wink", wink.getString("type"));
        assertEquals(bob.getString("userId"), wink.getString("userId"));
        clients.get(0).disconnect();
        assertTrue(!clients.get(0).isConnected());
    }
}
