// Part of the stand-in for the app's server (see StubServer): the socket.io side. It speaks the
// socket.io 2 wire format (Engine.IO v3 text packets) over MockWebServer's websocket upgrade: the
// handshake ("0{...}", then "40" and an "auth" event), ping/pong ("2"/"3"), events both ways
// (42["rpc",{...}] from the client, answered by 42["rpc",{"id":..,"result":..}]) and the server
// messages (42["msg",{...}], 42["rooms","message",...]) pushed when another user acts.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

final class SocketHub {

    private static final int PING_INTERVAL = 25000;
    private static final int PING_TIMEOUT = 60000;

    private final Store store;
    private Api api;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();

    SocketHub(Store store) {
        this.store = store;
    }

    void setApi(Api api) {
        this.api = api;
    }

    /**
     * Answers a websocket upgrade to /socket.io/; the session is the refresh token sent as "key".
     */
    MockResponse upgrade(String key) {
        String userId;
        synchronized (store) {
            userId = key == null ? null : store.refreshTokens.get(key);
        }
        return new MockResponse().withWebSocketUpgrade(new Connection(userId));
    }

    boolean isOnline(String userId) {
        for (Connection connection : connections) {
            if (userId.equals(connection.userId)) {
                return true;
            }
        }
        return false;
    }

    /** Sends the event, with its arguments, to every connection of the user. */
    void send(String userId, String event, JsonElement... arguments) {
        JsonArray packet = new JsonArray();
        packet.add(event);
        for (JsonElement argument : arguments) {
            packet.add(argument);
        }
        String text = "42" + packet;
        for (Connection connection : connections) {
            if (userId.equals(connection.userId)) {
                connection.socket.send(text);
            }
        }
    }

    /** Ends the socket.io connections of one user. */
    void close(String userId) {
        for (Connection connection : connections) {
            if (userId.equals(connection.userId)) {
                connections.remove(connection);
                connection.socket.close(1000, "Account closed");
            }
        }
    }

    /** Ends every socket.io connection, as a server going away would. */
    void closeAll() {
        List<Connection> all = new ArrayList<>(connections);
        connections.clear();
        for (Connection connection : all) {
            if (connection.socket != null) {
                connection.socket.close(1001, "Server going away");
            }
        }
    }

    private final class Connection extends WebSocketListener {
        final String userId;
        WebSocket socket;

        Connection(String userId) {
            this.userId = userId;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            JsonObject handshake = Json.obj("sid", Store.newToken(), "upgrades", new JsonArray(),
                    "pingInterval", PING_INTERVAL, "pingTimeout", PING_TIMEOUT);
            webSocket.send("0" + handshake);
            if (userId == null) {
                webSocket.send("44\"Not authorized\"");
                webSocket.close(1000, "Not authorized");
                return;
            }
            connections.add(this);
            webSocket.send("40");
            JsonArray auth = new JsonArray();
            auth.add("auth");
            auth.add(Json.obj("status", "success", "userId", userId));
            webSocket.send("42" + auth);
            api.onSocketConnected(userId);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (text.isEmpty()) {
                return;
            }
            switch (text.charAt(0)) {
                case '2':
                    webSocket.send("3" + text.substring(1));
                    break;
                case '1':
                    webSocket.close(1000, null);
                    break;
                case '4':
                    onSocketIoPacket(webSocket, text.substring(1));
                    break;
                default:
                    break;
            }
        }

        private void onSocketIoPacket(WebSocket webSocket, String packet) {
            if (packet.isEmpty() || userId == null) {
                return;
            }
            char type = packet.charAt(0);
            if (type == '1') {
                webSocket.close(1000, null);
                return;
            }
            // Only plain event packets go on from here: binary events and acks ("45", "46"), the
            // client's own acks ("43") and connect packets are dropped without a reply, unlike a
            // socket.io 2 server, which decodes and handles them.
            if (type != '2') {
                return;
            }
            int pos = 1;
            while (pos < packet.length() && Character.isDigit(packet.charAt(pos))) {
                pos++;
            }
            String ackId = pos > 1 ? packet.substring(1, pos) : null;
            JsonElement parsed = Json.parse(packet.substring(pos));
            if (parsed == null || !parsed.isJsonArray() || parsed.getAsJsonArray().size() == 0) {
                return;
            }
            JsonArray array = parsed.getAsJsonArray();
            String event = array.get(0).getAsString();
            JsonElement argument = array.size() > 1 ? array.get(1) : new JsonObject();
            if ("rpc".equals(event) && argument.isJsonObject()) {
                JsonObject reply = api.rpc(userId, argument.getAsJsonObject());
                if (ackId != null) {
                    JsonArray ack = new JsonArray();
                    ack.add(reply);
                    webSocket.send("43" + ackId + ack);
                } else {
                    JsonArray answer = new JsonArray();
                    answer.add("rpc");
                    answer.add(reply);
                    webSocket.send("42" + answer);
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            gone();
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            gone();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            gone();
        }

        private void gone() {
            if (connections.remove(this) && userId != null) {
                api.onSocketDisconnected(userId);
            }
        }
    }
}
