/*
 * Keeps one Socket.IO connection to the server and turns its events into typed objects posted on
 * separate EventBus instances. connectSocket builds the connection URL from the session's refresh
 * token and, once connected, attaches four listeners: "rpc" replies are matched by id to actions
 * sent through executeRPCAction and posted on the RPC bus, "msg" payloads become ServerMessage
 * subclasses on the message bus, "rooms" events become room messages on the room bus, and "auth"
 * posts a connected notice on the API bus supplied by the Builder. The client field and the
 * pending-action table are shared by sending, receiving and destroy. Registration on each bus uses
 * the handler method name onRPCAction.
 */
package tn.phoenix.api;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.ConnectCallback;
import com.koushikdutta.async.http.socketio.DisconnectCallback;
import com.koushikdutta.async.http.socketio.EventCallback;
import com.koushikdutta.async.http.socketio.SocketIOClient;

import de.greenrobot.event.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.network.core.models.data.MailMessagePhoenix;
import tn.network.core.models.data.PhotoSendDeclined;
import tn.network.core.models.data.ReadMessages;
import tn.network.core.models.data.VideoApproved;
import tn.network.core.models.data.VideoDeclined;
import tn.network.core.models.data.VideoProcessed;
import tn.network.core.models.data.VideoSendApproved;
import tn.network.core.models.data.VideoSendDeclined;
import tn.network.core.models.messages.AskForPhotoMessage;
import tn.network.core.models.messages.CountersMessage;
import tn.network.core.models.messages.ServerMessage;
import tn.network.core.models.messages.ServerMessageType;
import tn.network.core.models.messages.SocketConnectedMessage;
import tn.network.core.models.messages.SocketDisconnectedMessage;
import tn.network.core.models.messages.ViewMessage;
import tn.network.core.models.messages.WinkMessage;
import tn.network.core.models.rpc.BaseRoomMessage;
import tn.network.core.models.rpc.ChatRoomMessage;
import tn.network.core.models.rpc.CloseRoomMessage;
import tn.network.core.models.rpc.RoomMessageType;
import tn.network.core.models.rpc.UserJoinedRoomMessage;
import tn.network.core.models.rpc.UserLeftRoomMessage;
import tn.network.core.rpc.RPCAction;
import tn.network.core.rpc.RPCResponse;
import tn.network.core.util.Debug;
import tn.phoenix.api.actions.rpc.SendMailBaseAction;

public class SocketManager {

    /**
     * Exclusive bound for the random t query parameter, so t ranges from 0 to 32766.
     */
    private static final int RAND_MAX = 32767;
    /**
     * Socket.IO event names; listeners are added for all four, and RPC is also the name actions
     * are emitted under.
     */
    private static final String AUTH = "auth";
    private static final String ROOMS = "rooms";
    private static final String RPC = "rpc";
    private static final String MSG = "msg";

    /**
     * Subscriber method name passed to EventBus on every register call, so handlers on all three
     * internal buses must use this name.
     */
    private static final String METHOD_NAME = "onRPCAction";

    /**
     * Static, so one instance is shared by every SocketManager; built on first use by getGson.
     */
    private static Gson gson;

    /**
     * Supplied by the Builder and receives the connect and disconnect notices; the other three
     * buses are created per instance in the constructor.
     */
    private final EventBus apiBus;
    private final EventBus rpcBus;
    private final EventBus messageBus;
    private final EventBus roomMessagesBus;


    private final String serverUrl;
    private final int socketPort;

    private final Debug debug;
    private final OkHttpClient okHttpClient;

    private SocketIOClient socketIOClient;

    /**
     * RPC id counter; incremented before use, so the first id sent is 1.
     */
    private AtomicInteger messageId = new AtomicInteger(0);

    /**
     * Actions waiting for a reply, keyed by id; executeRPCAction adds them and rpcEventCallback
     * removes them once a reply with the same id arrives. Hashtable methods are synchronized.
     */
    private Hashtable<Integer, RPCAction> rpcActions = new Hashtable<>();

    /**
     * Only reached from Builder.create, which has already checked that every field is set.
     */
    private SocketManager(Builder builder) {
        this.debug = builder.debug;
        this.serverUrl = builder.serverUrl;
        this.socketPort = builder.socketPort;
        this.okHttpClient = builder.okHttpClient;
        apiBus = builder.apiBus;


        rpcBus = new EventBus();
        messageBus = new EventBus();
        roomMessagesBus = new EventBus();
    }

    private Gson getGson() {
        if (gson == null) {
            gson = GsonConfig.createGson();
        }
        return gson;
    }

    /**
     * Does nothing for a null or dead session; an existing client, connected or not, is torn down
     * before a new one is opened.
     */
    synchronized void connectSocket(ServerSession serverSession) {
        if (serverSession == null) {
            return;
        }

        if (!serverSession.isAlive()) {
            return;
        }

        if (socketIOClient != null) {
            destroy();
        }

        // Turned on for every connect because destroy turns this static flag off.
        SocketIOClient.setReconnect(true);

        int rand = new Random().nextInt(RAND_MAX);

        String refreshToken = serverSession.getRefreshToken();
        // With port 8080 and rand 42 this yields serverUrl + ":8080/?t=42&key=" + token +
        // "&platform=androidApp".
        String url = serverUrl + ":" + socketPort + "/?t=" + rand + "&key=" + refreshToken + "&platform=androidApp";

        // The Handler created below binds to the calling thread's Looper, so connectSocket must
        // run on a thread that has one or Handler's constructor throws.
        SocketIOClient.connect(url, okHttpClient, new ConnectCallback() {
            @Override
            public void onConnectCompleted(Exception e, SocketIOClient socket) {
                if (e == null) {
                    debug.logD("socket connected");

                    // A client may have been set since the connect was started; it is torn down,
                    // and since destroy turns reconnect off it is switched back on.
                    if (socketIOClient != null) {
                        destroy();
                        SocketIOClient.setReconnect(true);
                    }

                    // Listeners are attached only after the field is set so that destroy can find
                    // and remove the same callback instances.
                    socketIOClient = socket;
                    socketIOClient.addListener(RPC, rpcEventCallback);
                    socketIOClient.addListener(MSG, msgEventCallback);
                    socketIOClient.addListener(ROOMS, roomsEventCallback);
                    socketIOClient.addListener(AUTH, authEventCallback);

                    socketIOClient.setDisconnectCallback(new DisconnectCallback() {
                        @Override
                        public void onDisconnect(Exception e) {
                            // Only disconnects are reported here; the connected notice comes from
                            // the auth event, not from onConnectCompleted.
                            SocketManager.this.apiBus.post(new SocketDisconnectedMessage());
                        }
                    });

                } else {
                    // A failed connect posts nothing on any bus; only the log shows it.
                    debug.logE("socket error");
                    e.printStackTrace();
                }
            }
        }, new Handler());
    }

    /**
     * When not connected the action is dropped without an id, table entry or response, so
     * subscribers get nothing.
     */
    public void executeRPCAction(RPCAction action) {
        if (isConnected()) {
            try {
                // The id is set before serialization so it travels in the JSON; the server's reply
                // carries it back and rpcEventCallback looks the action up by it.
                int id = this.messageId.incrementAndGet();
                action.setId(id);

                String actionJson = getGson().toJson(action);

                // The Gson output is reparsed into org.json because emit takes a JSONArray of
                // arguments; the array holds the single action object.
                JSONObject jsonObject = new JSONObject(actionJson);
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);

                // Stored before emitting so that a reply arriving quickly still finds the action.
                rpcActions.put(action.getId(), action);

                socketIOClient.emit(RPC, jsonArray);
                // Start time used by getRequestProcessingTime when the reply is logged.
                action.setRequestStartTime(System.currentTimeMillis());
            } catch (JSONException ex) {
                ex.printStackTrace();
            } catch (Throwable t) {
                debug.logE(t.toString());
            }
        }
    }

    /**
     * Reads only the first argument; replies without an id or with an id not in the table are
     * ignored. The reply is parsed into the response type of the action's generic superclass,
     * attached to the action, and the action itself is what subscribers receive on the RPC bus.
     */
    private EventCallback rpcEventCallback = new EventCallback() {
        @Override
        public void onEvent(String event, JSONArray arguments, Acknowledge acknowledge) {
            try {
                JSONObject jsonObject = arguments.getJSONObject(0);

                if (jsonObject.has("id")) {
                    int id = jsonObject.getInt("id");

                    if (rpcActions.containsKey(id)) {

                        RPCAction action = rpcActions.get(id);

                        RPCResponse response = parseResponseData(jsonObject.toString(),
                                action);
                        debug.logD("ServerTime", getRequestProcessingTime(action) + "\n");
                        action.setResponse(response);

                        rpcBus.post(action);

                        // Removed after posting, so a second reply with the same id is ignored.
                        rpcActions.remove(id);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private EventCallback authEventCallback = new EventCallback() {
        @Override
        public void onEvent(String event, JSONArray arguments, Acknowledge acknowledge) {
            try {
                // Any auth event, whatever its arguments, is taken as the connection being ready.
                apiBus.post(new SocketConnectedMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private EventCallback roomsEventCallback = new EventCallback() {
        @Override
        public void onEvent(String event, JSONArray arguments, Acknowledge acknowledge) {
            try {
                String eventType = arguments.getString(0);
                String message = arguments.getString(1);
                // Locale.ROOT keeps upper-casing independent of the device locale, where for
                // example Turkish would map "i" to a dotted capital.
                RoomMessageType messageType = RoomMessageType.valueOf(eventType.toUpperCase(Locale.ROOT));

                BaseRoomMessage roomMessage = null;
                switch (messageType) {
                    case JOIN:
                        roomMessage = getGson().fromJson(message, UserJoinedRoomMessage.class);
                        break;
                    case LEAVE:
                        roomMessage = getGson().fromJson(message, UserLeftRoomMessage.class);
                        break;
                    case MESSAGE:
                        roomMessage = getGson().fromJson(message, ChatRoomMessage.class);
                        break;
                    case REPLACE:
                        roomMessage = getGson().fromJson(message, CloseRoomMessage.class);
                        break;
                }

                if (roomMessage != null) {
                    roomMessagesBus.post(roomMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private EventCallback msgEventCallback = new EventCallback() {
        @Override
        public void onEvent(String event, JSONArray arguments, Acknowledge acknowledge) {
            try {
                for (int i = 0; i < arguments.length(); i++) {
                    JSONObject jsonObject = arguments.getJSONObject(i);
                    String type = jsonObject.getString("type");
                    ServerMessageType messageType = ServerMessageType.getValueFor(type);

                    if (messageType != null) {
                        ServerMessage serverMessage = null;
                        switch (messageType) {
                            case MAIL:
                                // Mail objects without an id are dropped.
                                if (jsonObject.has("id")) {
                                    serverMessage = getGson().fromJson(jsonObject.toString(), MailMessagePhoenix.class);
                                }
                                break;
                            case WINK:
                                serverMessage = getGson().fromJson(jsonObject.toString(), WinkMessage.class);
                                break;
                            case VIEW:
                                serverMessage = getGson().fromJson(jsonObject.toString(), ViewMessage.class);
                                break;
                            case ASK_FOR_PHOTO:
                            // Both message types are parsed into the same class.
                            case ASK_FOR_PHOTO_UPLOADED:
                                serverMessage = getGson().fromJson(jsonObject.toString(), AskForPhotoMessage.class);
                                break;
                            case COUNTERS:
                                serverMessage = getGson().fromJson(jsonObject.toString(), CountersMessage.class);
                                break;
                            case MESSAGES_READ:
                                serverMessage = getGson().fromJson(jsonObject.toString(), ReadMessages.class);
                                break;
                            case VIDEO_PROCESSED:
                                serverMessage = getGson().fromJson(jsonObject.toString(), VideoProcessed.class);
                                break;
                            case VIDEO_APPROVED:
                                serverMessage = getGson().fromJson(jsonObject.toString(), VideoApproved.class);
                                break;
                            case VIDEO_DECLINED:
                                serverMessage = getGson().fromJson(jsonObject.toString(), VideoDeclined.class);
                                break;
                            case VIDEO_SEND_APPROVED:
                                serverMessage = getGson().fromJson(jsonObject.toString(), VideoSendApproved.class);
                                break;
                            case VIDEO_SEND_DECLINED:
                                serverMessage = getGson().fromJson(jsonObject.toString(), VideoSendDeclined.class);
                                break;
                            case PHOTO_SEND_DECLINED:
                                serverMessage = getGson().fromJson(jsonObject.toString(), PhotoSendDeclined.class);
                                break;
                        }

                        if (serverMessage != null) {
                            messageBus.post(serverMessage);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * No-op when there is no client; listeners are detached before disconnect so that no more events
     * reach the buses.
     */
    public void destroy() {
        if (socketIOClient != null) {
            // Reconnect is turned off before disconnecting; connectSocket turns it back on for the
            // next connection.
            SocketIOClient.setReconnect(false);
            socketIOClient.removeListener(RPC, rpcEventCallback);
            socketIOClient.removeListener(MSG, msgEventCallback);
            socketIOClient.removeListener(ROOMS, roomsEventCallback);
            socketIOClient.removeListener(AUTH, authEventCallback);

            socketIOClient.disconnect();

            // Cleared so isConnected reports false and a later connectSocket does not tear down
            // this client again.
            socketIOClient = null;
        }
    }

    public boolean isConnected() {
        // Needs both a client and the client's own connected state; a client that dropped but is
        // still held counts as disconnected.
        return socketIOClient != null && socketIOClient.isConnected();
    }

    // The response type is taken from the generic argument of the action's RPCAction/SendMailBaseAction superclass.
    protected RPCResponse parseResponseData(String jsonString, RPCAction action) {
        Type type = null;
        Class<?> actionClass = action.getClass();

        // Walks up from the action's runtime class until the direct superclass is RPCAction or
        // SendMailBaseAction and takes its first type argument; for FooAction extends
        // RPCAction<FooResponse> the type is FooResponse. Any class on the way whose superclass is
        // not parameterized ends the search with an empty RPCResponse.
        while (!Object.class.equals(actionClass) && actionClass != null) {
            if (actionClass == null) {
                break;
            } else if (!(actionClass.getGenericSuperclass() instanceof ParameterizedType)) {
                return new RPCResponse();
            }

            Class<?> aClass = actionClass.getSuperclass();

            if ((aClass.equals(RPCAction.class) || aClass.equals(SendMailBaseAction.class))
                    && ((ParameterizedType) actionClass.getGenericSuperclass()).getActualTypeArguments().length > 0) {
                type = ((ParameterizedType) actionClass.getGenericSuperclass()).getActualTypeArguments()[0];
                break;
            }

            actionClass = actionClass.getSuperclass();
        }

        RPCResponse rpcResponse = null;

        try {
            // Any parse failure or null result leads to an empty RPCResponse below, so callers
            // always get a non-null response.
            rpcResponse = getGson().fromJson(jsonString, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (rpcResponse == null) {
            rpcResponse = new RPCResponse();
        }

        return rpcResponse;
    }

    /**
     * Produces text such as "[ method ] : 120ms", time since the action was emitted.
     */
    private String getRequestProcessingTime(RPCAction action) {
        return "[ " + action.getMethod() + " ] : " + String.valueOf(System.currentTimeMillis() - action
                .getRequestStartTime()) + "ms";
    }

    /**
     * Subscribes the subscriber's onRPCAction only for the listed action classes.
     */
    public void registerRPCAction(Object subscriber, Class<? extends RPCAction> eventClass,
                                  Class<? extends RPCAction>... additionalEvents) {
        if (rpcBus != null) {
            rpcBus.register(subscriber, METHOD_NAME, eventClass, additionalEvents);
        }
    }

    /**
     * Subscribes every onRPCAction method of the subscriber, whatever action class it takes.
     */
    public void registerRPCActions(Object subscriber) {
        if (rpcBus != null) {
            rpcBus.register(subscriber, METHOD_NAME);
        }
    }

    /**
     * A null array removes the subscriber from every event type on the RPC bus; otherwise only
     * from the listed ones.
     */
    public void unregisterRPCActions(Object subscriber, Class<? extends RPCAction>[] events) {
        if (rpcBus != null) {
            if (events != null) {
                rpcBus.unregister(subscriber, events);
            } else {
                rpcBus.unregister(subscriber);
            }
        }
    }

    public void registerServerMessage(Object subscriber, Class<? extends ServerMessage> eventClass,
                                      Class<? extends ServerMessage>... additionalEvents) {
        if (messageBus != null) {
            messageBus.register(subscriber, METHOD_NAME, eventClass, additionalEvents);
        }
    }

    public void registerServerMessages(Object subscriber) {
        if (messageBus != null) {
            messageBus.register(subscriber, METHOD_NAME);
        }
    }

    public void registerServerMessages(Object subscriber, Class<? extends ServerMessage>[] events) {
        if (messageBus != null) {
            if (events != null) {
                messageBus.unregister(subscriber, events);
            } else {
                messageBus.unregister(subscriber);
            }
        }
    }

    /**
     * A null array removes the subscriber from every event type on the message bus; otherwise only
     * from the listed ones.
     */
    public void unregisterServerMessages(Object subscriber, Class<? extends ServerMessage>[] events) {
        if (messageBus != null) {
            if (events != null) {
                messageBus.unregister(subscriber, events);
            } else {
                messageBus.unregister(subscriber);
            }
        }
    }

    public void registerRoomMessage(Object subscriber, Class<? extends BaseRoomMessage> eventClass,
                                    Class<? extends BaseRoomMessage>... additionalEvents) {
        if (roomMessagesBus != null) {
            roomMessagesBus.register(subscriber, METHOD_NAME, eventClass, additionalEvents);
        }
    }

    public void registerRoomMessages(Object subscriber) {
        if (roomMessagesBus != null) {
            roomMessagesBus.register(subscriber, METHOD_NAME);
        }
    }

    public void unregisterRoomMessages(Object subscriber) {
        if (roomMessagesBus != null) {
            roomMessagesBus.unregister(subscriber);
        }
    }

    /**
     * The buses are returned directly, so posting on them reaches subscribers without going
     * through the socket.
     */
    public EventBus getRpcBus() {
        return rpcBus;
    }

    public EventBus getRoomMessagesBus() {
        return roomMessagesBus;
    }

    public EventBus getMessagesBus() {
        return messageBus;
    }


    /**
     * create requires debug, apiBus, okHttpClient, a non-empty serverUrl and an explicit call to
     * setSocketPort.
     */
    public static final class Builder {


        private EventBus apiBus;
        private OkHttpClient okHttpClient;
        private Debug debug;
        private String serverUrl;
        private int socketPort;
        /**
         * Tracks whether setSocketPort was called, since the default port 0 cannot be told apart
         * from an unset one; once set, any value, 0 included, is accepted.
         */
        boolean isSocketPortSet;


        public Builder setSocketPort(int socketPort) {
            this.socketPort = socketPort;
            isSocketPortSet = true;
            return this;
        }

        public Builder setApiBus(EventBus apiBus) {
            this.apiBus = apiBus;
            return this;
        }


        public Builder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public Builder setDebug(Debug debug) {
            this.debug = debug;
            return this;
        }


        public Builder setServerUrl(String url) {
            this.serverUrl = url;
            return this;
        }


        public SocketManager create() {
            if (debug == null || apiBus == null || okHttpClient == null || TextUtils.isEmpty(serverUrl) || !isSocketPortSet)
                throw new IllegalArgumentException("All fields in Builder are mandatory");
            return new SocketManager(this);
        }

    }


}
