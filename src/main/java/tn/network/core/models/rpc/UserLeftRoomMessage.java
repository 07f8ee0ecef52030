package tn.network.core.models.rpc;

/**
 * A user left the room.
 */
public class UserLeftRoomMessage extends BaseRoomMessage {
}
