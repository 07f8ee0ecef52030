package tn.network.core.models.rpc;

/**
 * A user joined the room.
 */
public class UserJoinedRoomMessage extends BaseRoomMessage {
}
