// Stand-in for the socket.io client of AndroidAsync (not to be had in the form SocketManager calls):
// told when a connected client loses its connection (e is null when the server closed it cleanly).
package com.koushikdutta.async.http.socketio;

public interface DisconnectCallback {
    void onDisconnect(Exception e);
}
