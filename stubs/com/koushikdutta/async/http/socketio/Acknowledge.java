// Stand-in for the socket.io client of AndroidAsync (not to be had in the form SocketManager calls):
// answers a server event that asked for an acknowledgement (socket.io ACK packet).
package com.koushikdutta.async.http.socketio;

import org.json.JSONArray;

public interface Acknowledge {
    void acknowledge(JSONArray arguments);
}
