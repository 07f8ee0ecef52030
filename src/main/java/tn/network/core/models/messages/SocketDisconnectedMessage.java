package tn.network.core.models.messages;

/**
 * Posted on the api bus when the socket is lost.
 */
public class SocketDisconnectedMessage {
}
