// Stand-in for the socket.io client of AndroidAsync (not to be had in the form SocketManager calls):
// told of each socket.io event the server sends under the name it was added for.
package com.koushikdutta.async.http.socketio;

import org.json.JSONArray;

public interface EventCallback {
    /**
     * @param acknowledge null unless the server asked for an acknowledgement of this event
     */
    void onEvent(String event, JSONArray arguments, Acknowledge acknowledge);
}
