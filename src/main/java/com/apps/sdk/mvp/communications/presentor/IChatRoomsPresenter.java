/*
 * Contract between a chat room fragment and its presenter: lifecycle hooks, state save and
 * restore, sending, click handling, and access to the room id, the displayed messages and the
 * unread messages.
 */
package com.apps.sdk.mvp.communications.presentor;

import android.os.Bundle;

import com.apps.sdk.ui.communications.CommunicationsMessage;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public interface IChatRoomsPresenter {
    void onStart();

    void onStop();

    void sendChatMessage(String message);

    void saveState(Bundle bundle);

    void restoreState(Bundle bundle);

    void init();

    boolean isHistoryLoaded();

    void onResume();

    void onPause();

    void onDetached();

    void onDestroy();

    String getRoomId();

    List<CommunicationsMessage> getMessages();

    List<CommunicationsMessage> getUnreadMessages();

    void onMessageClick(CommunicationsMessage message);

    void onSenderClick(Profile profile);

}
