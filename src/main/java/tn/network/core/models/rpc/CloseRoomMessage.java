package tn.network.core.models.rpc;

/**
 * The room was closed for the current user (opened elsewhere).
 */
public class CloseRoomMessage extends BaseRoomMessage {
}
