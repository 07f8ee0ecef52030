/*
 * Runs one group chat room for its fragment. The room is joined either in init, when the socket is
 * already connected, or in onApiMessage, once the socket connects. A successful join requests the
 * room history. History is put above any live messages already received. New messages are appended
 * at the bottom. Each message's sender comes from the user manager or is loaded later; a vCard
 * response then re-resolves every sender and refreshes the list. A successful payment makes the
 * presenter leave and rejoin the room. While resumed, a group chat payment banner may be scheduled
 * to appear after a delay.
 */
package com.apps.sdk.mvp.communications.presentor;

import android.os.Bundle;
import android.os.Handler;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventPaymentSuccess;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.mvp.communications.view.IChatRoomFragment;
import com.apps.sdk.ui.communications.CommunicationsMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tn.network.core.models.data.profile.Profile;
import tn.network.core.models.messages.SocketConnectedMessage;
import tn.network.core.models.rpc.ChatRoomMessage;
import tn.phoenix.api.actions.rpc.chatrooms.JoinRoomAction;
import tn.phoenix.api.actions.rpc.chatrooms.LeaveRoomAction;
import tn.phoenix.api.actions.rpc.chatrooms.RoomHistoryAction;
import tn.phoenix.api.actions.rpc.chatrooms.RoomVCardRequestAction;

public class ChatRoomsPresenter implements IChatRoomsPresenter {
    private static final String TAG = ChatRoomsPresenter.class.getCanonicalName();
    /**
     * Bundle key under which saveState stores the room id and restoreState reads it back.
     */
    private final String EXTRAS_CHAT_ID = "extras_key_chat_id";
    private DatingApplication application;
    private IChatRoomFragment chatRoomFragment;
    private String roomId;
    private boolean isHistoryLoaded;
    /**
     * Set by the first successful join and cleared in onDestroy; it guards against a second
     * history request and a second join.
     */
    private boolean joinedInRoom;
    /**
     * Delay before the group chat banner appears: 60000 ms, that is one minute of staying resumed.
     */
    private static long SHOW_BANNER_DELAY_MILLIS = 60000;
    /**
     * Posts the delayed banner task and lets onPause cancel it.
     */
    private final Handler handler = new Handler();
    /**
     * Messages in display order, oldest first, covering history and live messages received since
     * the presenter was created.
     */
    private List<CommunicationsMessage> messages = new ArrayList<>();
    protected List<CommunicationsMessage> unreadMessages = new ArrayList<>();

    public ChatRoomsPresenter(DatingApplication application, IChatRoomFragment chatRoomFragment, String roomId) {
        this.application = application;
        this.chatRoomFragment = chatRoomFragment;
        this.roomId = roomId;
    }

    @Override
    public void onStart() {
        application.getNetworkManager().registerRPCActions(this);
        application.getNetworkManager().registerRoomMessage(this);
        application.getNetworkManager().registerApiMessage(this);
        application.getChatManager().startUserPreloader();
    }

    @Override
    public void onStop() {
        application.getNetworkManager().unregisterRPCActions(this);
        application.getNetworkManager().unregisterRoomMessages(this);
        application.getNetworkManager().unregisterApiMessage(this);
        application.getChatManager().stopUserPreloader();
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventPaymentSuccess busEventPaymentSuccess) {
        application.getEventBus().unregister(this, BusEventPaymentSuccess.class);
        application.getNetworkManager().registerRPCAction(this, LeaveRoomAction.class);
        application.getChatManager().leaveRoom(roomId);
    }

    @SuppressWarnings("unused")
    private void onRPCAction(LeaveRoomAction action) {
        // Rejoins only after a successful leave; a failed leave leaves the presenter out of the
        // room and nothing retries.
        if (action.isSuccess()) {
            application.getChatManager().joinRoom(roomId);
        }
    }

    @Override
    public void sendChatMessage(String message) {
        // Null or empty text is ignored and the input stays as it is. The input is cleared only
        // after the message is handed to the chat manager.
        if (message != null && message.length() > 0) {
            application.getChatManager().sendChatMessage(roomId, message);
            chatRoomFragment.clearSenderSection();
        }
    }

    @Override
    public void saveState(Bundle savedState) {
        savedState.putString(EXTRAS_CHAT_ID, roomId);
    }

    @Override
    public void restoreState(Bundle savedState) {
        // With no saved state, the room id given to the constructor is kept.
        if (savedState != null) {
            roomId = savedState.getString(EXTRAS_CHAT_ID);
        }
    }

    @SuppressWarnings("unused")
    private void onRPCAction(ChatRoomMessage incomingMessage) {
        // Sender resolution runs before the message is shown, so the fragment gets a message with
        // its sender attached if one is already known.
        CommunicationsMessage communicationsMessage = CommunicationsMessage.obtainChatMessage(incomingMessage);
        initMessageSender(communicationsMessage);
        messages.add(communicationsMessage); // always add to bottom because it is the new message
        chatRoomFragment.onNewMessageAdded(communicationsMessage);
    }

    @Override
    public boolean isHistoryLoaded() {
        return isHistoryLoaded;
    }

    @SuppressWarnings("unused")
    private void onRPCAction(RoomVCardRequestAction roomVCardRequestAction) {
        // A vCard response means some sender info may now be present, so every message's sender is
        // resolved again before the list redraws.
        if (roomVCardRequestAction.isSuccess()) {
            initMessagesSender(messages);
            chatRoomFragment.updateMessagesList();
        }
    }

    @SuppressWarnings("unused")
    private void onRPCAction(RoomHistoryAction action) {
        // Responses for other rooms are dropped, but the hide-progress event below is still
        // posted, so any history response ends the spinner shown by init.
        if (action.isSuccess() && action.getRoomId().equals(this.roomId)) {
            isHistoryLoaded = true;
            List<ChatRoomMessage> messages = action.getResponse().getResult().getData();
            // For example, if the response lists m3, m2, m1, reversing gives m1, m2, m3, so the
            // newest ends up last.
            Collections.reverse(messages); // make last messages to be at the bottom of the list
            List<CommunicationsMessage> commMessages = CommunicationsMessage.obtainChatMessages(messages);
            initMessagesSender(commMessages);
            this.messages.addAll(0, commMessages); // add top because it is history
            chatRoomFragment.onHistoryLoaded();
        }
        application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
    }

    @SuppressWarnings("unused")
    private void onRPCAction(JoinRoomAction action) {
        if (action.isSuccess()) {
            // Only the first successful join asks for history; a repeat join after a reconnect
            // doesn't load and prepend the same history twice.
            if (!joinedInRoom) { // prevent double history load
                application.getChatManager().requestChatRoomHistory(roomId);
            }
            joinedInRoom = true;
        }
    }

    @SuppressWarnings("unused")
    public void onApiMessage(SocketConnectedMessage message) {
        if (!joinedInRoom) {
            application.getChatManager().joinRoom(roomId);
        }
    }

    private boolean isBannerShowing() {
        return application.getDialogHelper().isDialogShowing("group_chat_banner");
    }

    private final Runnable bannerTask = new Runnable() {
        @Override
        public void run() {
            application.getDialogHelper().showGroupChatBanner();
        }
    };

    private void startDelayedBannerTask() {
        handler.postDelayed(bannerTask, SHOW_BANNER_DELAY_MILLIS);
    }

    private void stopDelayedBannerTask() {
        handler.removeCallbacks(bannerTask);
    }

    private boolean isBannerAvailable() {
        return application.getPaymentManager().isPaymentUrlExist(PaymentZone.GROUP_CHAT);
    }

    @Override
    public void onResume() {
        // The banner is scheduled only if a group chat payment URL exists and the banner dialog
        // isn't already on screen.
        if (isBannerAvailable() && !isBannerShowing()) {
            startDelayedBannerTask();
        }
    }

    @Override
    public void onPause() {
        // Cancels the pending banner so it can't appear while the screen is paused; onResume
        // schedules a fresh full delay.
        stopDelayedBannerTask();
    }

    @Override
    public void onDetached() {
        application.getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
    }

    @Override
    public void onDestroy() {
        // Leaves the room and clears the joined flag, so a new join requests history again.
        application.getChatManager().leaveRoom(roomId);
        joinedInRoom = false;
    }

    @Override
    public void onMessageClick(CommunicationsMessage message) {
        // Messages with no sender are ignored. Otherwise the sender's login is added as a mention,
        // e.g. login user42 appends "@user42 " with a trailing space, ready for the reply text.
        if (message != null) {
            Profile sender = message.getSender();
            if (sender == null) return;

            String senderName = String.format("@%s ", sender.getLogin());
            chatRoomFragment.appendTextToSenderSection(senderName);
        }
    }

    @Override
    public void onSenderClick(Profile sender) {
        if (sender != null) {
            application.getFragmentMediator().showUserProfile(sender);
        }
    }

    /**
     * Resolves the sender of each message in turn; used for history batches and for the
     * re-resolution after a vCard response.
     */
    protected void initMessagesSender(List<CommunicationsMessage> messages) {
        for (CommunicationsMessage message : messages) {
            initMessageSender(message);
        }
    }

    /**
     * First tries the user manager's lookup by sender id and attaches the profile only if it is
     * initialised. If the sender is still missing or not initialised, it asks the chat manager to
     * load that user's info; the later vCard response completes the resolution.
     */
    protected void initMessageSender(CommunicationsMessage message) {
        Profile sender = message.getSender();

        if (sender == null || !sender.isInited()) {
            sender = application.getUserManager().findUserById(message.getMessage().getSenderId());
            if (sender != null && sender.isInited()) {
                message.getMessage().setSenderId(sender.getId());
                message.setSender(sender);
            }
        }

        if (sender == null || !sender.isInited()) {
            application.getChatManager().loadUserInfo(message.getMessage().getSenderId());
        }
    }

    @Override
    public void init() {
        // Joins only when the socket is already connected and the room isn't joined. The progress
        // shown here is hidden when a history response arrives or the presenter detaches.
        if (!joinedInRoom && application.getNetworkManager().isSocketConnected()) {
            application.getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));
            application.getChatManager().joinRoom(roomId);
            joinedInRoom = false;
        }
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public List<CommunicationsMessage> getMessages() {
        return messages;
    }

    @Override
    public List<CommunicationsMessage> getUnreadMessages() {
        return unreadMessages;
    }
}
