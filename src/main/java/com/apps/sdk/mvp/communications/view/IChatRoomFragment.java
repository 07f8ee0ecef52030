/*
 * View contract for a chat room: editing the sender input, refreshing the message list, and
 * callbacks for a new message and for loaded history.
 */
package com.apps.sdk.mvp.communications.view;

import com.apps.sdk.ui.communications.CommunicationsMessage;

public interface IChatRoomFragment {
    void clearSenderSection();

    void appendTextToSenderSection(String text);

    void updateMessagesList();

    void onNewMessageAdded(CommunicationsMessage message);

    void onHistoryLoaded();

}
