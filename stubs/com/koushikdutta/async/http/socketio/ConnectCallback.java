// Stand-in for the socket.io client of AndroidAsync (not to be had in the form SocketManager calls):
// told once when SocketIOClient.connect has finished, with the client or the error.
package com.koushikdutta.async.http.socketio;

public interface ConnectCallback {
    void onConnectCompleted(Exception e, SocketIOClient client);
}
