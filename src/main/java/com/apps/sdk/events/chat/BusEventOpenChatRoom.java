/*
 * Wraps the RoomInfo passed to the constructor and returns that same reference; because there is
 * no setter, it stays fixed afterwards.
 */
package com.apps.sdk.events.chat;

import tn.network.core.models.data.chatrooms.RoomInfo;

/**
 * Эвент для события открытия комнаты чата
 */
public class BusEventOpenChatRoom {
    private RoomInfo roomInfo;

    public BusEventOpenChatRoom(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

}
