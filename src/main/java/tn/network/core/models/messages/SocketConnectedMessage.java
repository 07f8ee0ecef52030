package tn.network.core.models.messages;

/**
 * Posted on the api bus when the server has accepted the socket.
 */
public class SocketConnectedMessage {
}
