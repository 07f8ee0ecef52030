// Stand-in for the socket.io client of AndroidAsync, which is not to be had in the form
// tn.phoenix.api.SocketManager calls (static connect with an OkHttpClient and a Handler, static
// setReconnect, three-argument EventCallback). Own code, written from that caller: a small
// socket.io client speaking the socket.io 2 wire format (Engine.IO v3 text packets over a
// websocket) through OkHttp's WebSocket, delivering every callback on the given Handler.
package com.koushikdutta.async.http.socketio;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One socket.io connection to the default namespace. Engine.IO packets: "0" open (handshake
 * JSON), "1" close, "2" ping, "3" pong, "4" message; socket.io packets inside a message: "0"
 * connect, "1" disconnect, "2" event, "3" ack, "4" error. An event reads
 * {@code 42["name",arg...]}, or {@code 42<id>["name",arg...]} when the sender wants an ack,
 * answered by {@code 43<id>[arg...]}.
 */
public class SocketIOClient {

    private static final String SOCKET_IO_PATH = "socket.io";
    private static final long RECONNECT_DELAY_MS = 1000;
    private static final long RECONNECT_DELAY_MAX_MS = 10000;

    /**
     * Whether a connection that drops (not closed by {@link #disconnect()}) is opened again. One
     * switch for every client.
     */
    private static volatile boolean reconnect = true;

    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "socket.io-timer");
        thread.setDaemon(true);
        return thread;
    });

    private final HttpUrl url;
    private final OkHttpClient okHttpClient;
    private final Handler handler;
    private ConnectCallback connectCallback;

    private final Map<String, List<EventCallback>> listeners = new HashMap<>();
    private DisconnectCallback disconnectCallback;

    private volatile WebSocket webSocket;
    private WebSocket droppedSocket;
    private volatile boolean connected;
    private volatile boolean closed;
    private volatile long lastReceived;
    private ScheduledFuture<?> pingTask;
    private long reconnectDelay = RECONNECT_DELAY_MS;

    private SocketIOClient(HttpUrl url, OkHttpClient okHttpClient, ConnectCallback connectCallback, Handler handler) {
        this.url = url;
        this.okHttpClient = okHttpClient;
        this.connectCallback = connectCallback;
        this.handler = handler;
    }

    public static void setReconnect(boolean reconnect) {
        SocketIOClient.reconnect = reconnect;
    }

    /**
     * Opens a connection to the server at {@code url} (http or https, with its query, e.g.
     * "http://host:port/?key=..."); the callback is told on {@code handler} once the server has
     * accepted the socket.io connection, or of the error that stopped it.
     */
    public static void connect(String url, OkHttpClient okHttpClient, ConnectCallback callback, Handler handler) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            handler.post(() -> callback.onConnectCompleted(new IllegalArgumentException("Bad socket.io url: " + url), null));
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (parsed.encodedPath().equals("/")) {
            builder.encodedPath("/" + SOCKET_IO_PATH + "/");
        }
        // EIO=3 asks for Engine.IO v3 straight over a websocket; the AndroidAsync client speaks
        // the older socket.io 0.9 protocol instead.
        builder.setQueryParameter("EIO", "3").setQueryParameter("transport", "websocket");
        new SocketIOClient(builder.build(), okHttpClient, callback, handler).open();
    }

    private void open() {
        // OkHttp takes http/https urls for websockets and upgrades them.
        Request request = new Request.Builder().url(url).build();
        webSocket = okHttpClient.newWebSocket(request, new Listener());
    }

    public synchronized void addListener(String event, EventCallback callback) {
        List<EventCallback> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
        }
        list.add(callback);
    }

    public synchronized void removeListener(String event, EventCallback callback) {
        List<EventCallback> list = listeners.get(event);
        if (list != null) {
            list.remove(callback);
        }
    }

    public void setDisconnectCallback(DisconnectCallback callback) {
        this.disconnectCallback = callback;
    }

    /**
     * Sends the event with the given arguments; dropped when not connected.
     */
    public void emit(String event, JSONArray arguments) {
        JSONArray packet = new JSONArray();
        packet.put(event);
        if (arguments != null) {
            for (int i = 0; i < arguments.length(); i++) {
                packet.put(arguments.opt(i));
            }
        }
        WebSocket socket = webSocket;
        if (connected && socket != null) {
            socket.send("42" + packet.toString());
        }
    }

    /**
     * Closes the connection for good: it is not opened again, and no disconnect callback is told.
     */
    public void disconnect() {
        closed = true;
        connected = false;
        stopPing();
        WebSocket socket = webSocket;
        if (socket != null) {
            socket.send("41");
            socket.close(1000, null);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    private void onOpenPacket(String json) {
        long interval = 25000;
        long timeout = 60000;
        try {
            JSONObject handshake = new JSONObject(json);
            interval = handshake.optLong("pingInterval", interval);
            timeout = handshake.optLong("pingTimeout", timeout);
        } catch (JSONException ignored) {
        }
        startPing(interval, timeout);
    }

    private synchronized void startPing(long interval, long timeout) {
        stopPing();
        final WebSocket socket = webSocket;
        pingTask = timer.scheduleAtFixedRate(() -> {
            if (System.currentTimeMillis() - lastReceived > interval + timeout) {
                // The server stopped answering: the connection counts as dropped.
                socket.cancel();
            } else {
                socket.send("2");
            }
        }, interval, interval, TimeUnit.MILLISECONDS);
    }

    private synchronized void stopPing() {
        if (pingTask != null) {
            pingTask.cancel(false);
            pingTask = null;
        }
    }

    private void onMessagePacket(String packet) {
        if (packet.isEmpty()) {
            return;
        }
        char type = packet.charAt(0);
        int pos = 1;
        // A namespace other than the default one ("/chat,...") is skipped over.
        if (pos < packet.length() && packet.charAt(pos) == '/') {
            int comma = packet.indexOf(',', pos);
            pos = comma < 0 ? packet.length() : comma + 1;
        }
        int idStart = pos;
        while (pos < packet.length() && Character.isDigit(packet.charAt(pos))) {
            pos++;
        }
        final String ackId = pos > idStart ? packet.substring(idStart, pos) : null;
        String data = packet.substring(pos);

        switch (type) {
            case '0':
                onConnected();
                break;
            case '1':
                // The server ended the socket.io connection; the websocket's close reports it.
                webSocket.close(1000, null);
                break;
            case '2':
                onEventPacket(data, ackId);
                break;
            case '4':
                onErrorPacket(data);
                break;
            default:
                // '3' acks answer emits made with an ack id; this client makes none.
                break;
        }
    }

    private void onConnected() {
        connected = true;
        reconnectDelay = RECONNECT_DELAY_MS;
        final ConnectCallback callback = connectCallback;
        // Only the first connection is reported; a reconnect keeps the listeners added since.
        connectCallback = null;
        if (callback != null) {
            handler.post(() -> callback.onConnectCompleted(null, this));
        }
    }

    private void onEventPacket(String data, String ackId) {
        final String event;
        final JSONArray arguments = new JSONArray();
        try {
            JSONArray packet = new JSONArray(data);
            event = packet.getString(0);
            for (int i = 1; i < packet.length(); i++) {
                arguments.put(packet.opt(i));
            }
        } catch (JSONException e) {
            return;
        }
        final Acknowledge acknowledge = ackId == null ? null : args -> {
            WebSocket socket = webSocket;
            if (socket != null) {
                socket.send("43" + ackId + (args != null ? args.toString() : "[]"));
            }
        };
        handler.post(() -> {
            List<EventCallback> callbacks;
            synchronized (SocketIOClient.this) {
                List<EventCallback> list = listeners.get(event);
                callbacks = list == null ? new ArrayList<>() : new ArrayList<>(list);
            }
            for (EventCallback callback : callbacks) {
                callback.onEvent(event, arguments, acknowledge);
            }
        });
    }

    /**
     * The server refused the connection (e.g. an unknown session key): it is not tried again.
     */
    private void onErrorPacket(String data) {
        final Exception error = new Exception("socket.io error: " + data);
        final ConnectCallback callback = connectCallback;
        connectCallback = null;
        closed = true;
        connected = false;
        stopPing();
        webSocket.close(1000, null);
        if (callback != null) {
            handler.post(() -> callback.onConnectCompleted(error, null));
        }
    }

    /**
     * The connection ended without {@link #disconnect()}: the caller hears of it, and it is opened
     * again while reconnecting is on.
     */
    private void onDropped(WebSocket socket, Exception e) {
        synchronized (this) {
            // One report per websocket, however it ended.
            if (socket != webSocket || socket == droppedSocket) {
                return;
            }
            droppedSocket = socket;
        }
        stopPing();
        boolean wasConnected = connected;
        connected = false;
        if (closed) {
            return;
        }
        if (connectCallback != null && !wasConnected) {
            // The first connection never came up.
            final ConnectCallback callback = connectCallback;
            connectCallback = null;
            closed = true;
            final Exception error = e != null ? e : new Exception("socket.io connection closed");
            handler.post(() -> callback.onConnectCompleted(error, null));
            return;
        }
        if (wasConnected) {
            final DisconnectCallback callback = disconnectCallback;
            if (callback != null) {
                handler.post(() -> callback.onDisconnect(e));
            }
        }
        if (reconnect) {
            long delay = reconnectDelay;
            reconnectDelay = Math.min(reconnectDelay * 2, RECONNECT_DELAY_MAX_MS);
            timer.schedule(() -> {
                if (!closed && reconnect) {
                    open();
                }
            }, delay, TimeUnit.MILLISECONDS);
        } else {
            closed = true;
        }
    }

    private class Listener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket socket, Response response) {
            lastReceived = System.currentTimeMillis();
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (socket != webSocket) {
                return;
            }
            lastReceived = System.currentTimeMillis();
            if (text.isEmpty()) {
                return;
            }
            switch (text.charAt(0)) {
                case '0':
                    onOpenPacket(text.substring(1));
                    break;
                case '1':
                    socket.close(1000, null);
                    break;
                case '2':
                    socket.send("3" + text.substring(1));
                    break;
                case '4':
                    onMessagePacket(text.substring(1));
                    break;
                default:
                    // '3' pong and '6' noop only prove the server is alive.
                    break;
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            onDropped(socket, null);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            onDropped(socket, t instanceof Exception ? (Exception) t : new Exception(t));
        }
    }
}
