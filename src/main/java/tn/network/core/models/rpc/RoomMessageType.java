package tn.network.core.models.rpc;

/**
 * Kinds of "rooms" socket events, sent as the first argument (matched in upper case).
 */
public enum RoomMessageType {
    JOIN,
    LEAVE,
    MESSAGE,
    REPLACE
}
