/*
 * Coordinates chat-room traffic through the network manager. It forwards join, leave, history,
 * send and vCard requests, and it keeps the rooms list up to date from room-list responses,
 * requesting that list again on every socket connection. vCard loads are batched in two ways: a
 * Timer task drains a synchronized queue of ids every 500 ms, and an explicit id list is split
 * into batches of 20 that are posted with increasing delays. Draft texts per room and the last
 * ChatUserAction are held only in memory.
 */
package com.apps.sdk.manager;

import android.content.Context;
import android.os.Handler;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.util.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tn.network.core.models.data.chatrooms.RoomInfo;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.models.messages.SocketConnectedMessage;
import tn.network.core.rpc.RPCResult;
import tn.phoenix.api.actions.rpc.chatrooms.JoinRoomAction;
import tn.phoenix.api.actions.rpc.chatrooms.RoomHistoryAction;
import tn.phoenix.api.actions.rpc.chatrooms.RoomVCardRequestAction;
import tn.phoenix.api.actions.rpc.chatrooms.RoomsListAction;
import tn.phoenix.api.actions.rpc.chatrooms.SendMessageAction;

public class ChatManager {
    public enum ChatUserAction {
        SEND_MESSAGE,
        READ_MESSAGE;

        ChatUserAction() {}
    }

    private DatingApplication application;
    /**
     * Created with no looper argument, so it is bound to the thread that constructs ChatManager,
     * and the delayed batch runnables run on that thread.
     */
    private Handler handler = new Handler();

    private List<RoomInfo> roomsList = new ArrayList<>();
    private static ChatManager instance;
    /**
     * A single Timer thread runs LoadVCardsTask, so ids queued in idsToLoad are read from that
     * thread and not from the callers.
     */
    private Timer getVCardsTimer = new Timer();
    private LoadVCardsTask loadInfoTask;
    /**
     * Shared between callers of loadUserInfo and the timer thread. Every access synchronizes on
     * the list object itself.
     */
    private List<String> idsToLoad = new ArrayList<>();
    /**
     * This value in milliseconds is used both as the timer's first delay and period and as the gap
     * between delayed vCard batches.
     */
    private final int USER_INFO_LOAD_PERIOD = 500;
    public static final int USER_INFO_BATCH_SIZE = 20;
    private final String TAG  = "chatrooms_tag";

    private ChatUserAction chatUserAction;

    private final HashMap<String, CharSequence> draftMessageTexts = new HashMap<>();

    /**
     * Registers this instance for the five chat RPC action types and for API messages. The private
     * onRPCAction overloads and onApiMessage are not called anywhere in this class; they handle
     * those registered types.
     */
    public ChatManager(Context context) {
        application = (DatingApplication) context.getApplicationContext();

        application.getNetworkManager().registerRPCAction(this,
                RoomsListAction.class,
                JoinRoomAction.class,
                RoomHistoryAction.class,
                RoomVCardRequestAction.class,
                SendMessageAction.class);

        application.getNetworkManager().registerApiMessage(this);
    }

    /**
     * Lazy and unsynchronized. The context matters only on the first call, and because the
     * constructor is public, other instances can still be created.
     */
    public static ChatManager getInstance(Context context){
        if(instance == null){
            instance = new ChatManager(context);
        }
        return instance;
    }

    /**
     * Preloader that periodically requests vCards
     * for the ids collected in idsToLoad
     *
     * */
    public void startUserPreloader(){
        // The previous task is cancelled first so that this method never leaves two periodic tasks
        // running. A new TimerTask is needed each time because a cancelled TimerTask cannot be
        // scheduled again.
        if(loadInfoTask != null){
            loadInfoTask.cancel();
        }
        loadInfoTask = new LoadVCardsTask();
        getVCardsTimer.schedule(loadInfoTask, USER_INFO_LOAD_PERIOD, USER_INFO_LOAD_PERIOD);
    }

    public void stopUserPreloader(){
        if(loadInfoTask != null){
            loadInfoTask.cancel();
        }
    }

    /**
     * Each id is queued at most once until the next timer run drains the queue; ids are only
     * requested while the preloader is running.
     */
    public void loadUserInfo(String id){
        synchronized (idsToLoad) {
            if(!idsToLoad.contains(id)){
                idsToLoad.add(id);
            }
        }
    }

    public void joinRoom(String rid){
        Debug.logD(TAG, "requestJoinRoom "+rid);
        application.getNetworkManager().requestJoinChatRoom(rid);
    }

    public void leaveRoom(String rid){
        Debug.logD(TAG, "requestLeaveRoom "+rid);
        application.getNetworkManager().requestLeaveChatRoom(rid);
    }

    public void quitFromChatRooms(){
        Debug.logD(TAG, "quitFromChatRooms");
        application.getNetworkManager().requestQuitChatRooms();
    }

    public void requestChatRoomHistory(String rid){
        Debug.logD(TAG, "requestChatRoomHistory " + rid);
        application.getNetworkManager().requestChatRoomHistory(rid);
    }

    public void requestChatVCards(List<String> ids){
        Debug.logD(TAG, "requestChatVCards size="+ids.size());
        application.getNetworkManager().requestChatVCards(ids);
    }

    public void requestRoomsList(){
        // The rooms list is only requested while incoming items are allowed; otherwise roomsList
        // keeps its previous contents.
        if(application.getUserManager().isIncomingAllowed()) {
            application.getNetworkManager().requestChatRoomsList();
        }
    }

    public boolean isChatroomAvailable(){
        Profile user = application.getNetworkManager().isLoggedIn()? application.getUserManager().getCurrentUser() : null;
        // All three conditions must hold: a non-empty rooms list, a logged-in user, and a user
        // whose chatrooms are not disabled.
        return !roomsList.isEmpty() && user != null && !user.isChatroomDisabled();
    }

    /**
     * For example, 45 ids are sent as [0,20) at 0 ms, [20,40) at 500 ms and [40,45) at 1000 ms,
     * while 20 or fewer go out at once in one request. Each batch is a subList view backed by ids,
     * so the caller's list must stay unchanged until the last batch is sent.
     */
    public void requestChatVCardsByBathes(List<String> ids){
        if(ids.size() <= USER_INFO_BATCH_SIZE){
            requestChatVCards(ids);
        }else{
            Debug.logD(TAG, "requestChatVCardsByBathes size="+ids.size());
            int batch = 0;
            // end starts at 0 so the loop runs at least once; batch is incremented after each pass
            // and sets both the next start and the delay.
            for(int start = 0,  end = 0; end < ids.size(); batch++) {
                start = batch * USER_INFO_BATCH_SIZE;
                end = Math.min(start + USER_INFO_BATCH_SIZE, ids.size());
                final List<String> listToLoad = ids.subList(start, end);
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        Debug.logD(TAG, "requestChatVCardsByBathes request vcards batch size="+ listToLoad.size());
                        requestChatVCards(listToLoad);
                    }
                }, batch * USER_INFO_LOAD_PERIOD);
            }
        }
    }

    public void sendChatMessage(String rid, String body){
        Debug.logD(TAG, "sendChatMessage rid="+ rid + " body="+ body);
        application.getNetworkManager().requestSendChatMessage(rid, body);
    }



    private void onRPCAction(RoomsListAction action) {
        Debug.logD(TAG, "incoming RoomsListAction isSuccess="+action.isSuccess());
        // The list is replaced only on success, so a failed response keeps the rooms from the
        // previous load.
        if (action.isSuccess()) {
            roomsList.clear();
            roomsList.addAll((Collection) action.getResponse().getResult().getData());
        }
    }

    private void onRPCAction(JoinRoomAction action) {
        Debug.logD(TAG, "incoming JoinRoomAction isSuccess="+action.isSuccess());
    }

    private void onRPCAction(RoomVCardRequestAction action) {
        Debug.logD(TAG, "incoming RoomVCardRequestAction isSuccess="+action.isSuccess());
    }

    private void onRPCAction(RoomHistoryAction action) {
        Debug.logD(TAG, "incoming RoomHistoryAction isSuccess="+action.isSuccess());
    }

    private void onRPCAction(SendMessageAction action) {
        Debug.logD(TAG, "incoming RoomHistoryAction isSuccess=" + action.isSuccess());
        // Only an ERROR status in a non-null response opens the payment page for the group chat
        // zone; any other outcome just logs.
        if (action.getResponse() != null && action.getResponse().getResult().getStatus() == RPCResult.Status.ERROR) {
            application.getPaymentManager().showPaymentPage(PaymentZone.GROUP_CHAT);
        }
    }

    public void onApiMessage(SocketConnectedMessage message) {
        requestRoomsList();
    }

    public List<RoomInfo> getRoomsList(){
        return roomsList;
    }

    /**
     * Returns an empty string when no room matches, whereas findChatRoomInfoById returns null in
     * that case.
     */
    public String getRoomName(String rid){
        for (RoomInfo info : roomsList){
            if(info.getRid().equals(rid)){
                return info.getTitle();
            }
        }
        return "";
    }

    public boolean isOnlySingleRoomAvailable(){
        return roomsList.size() == 1;
    }

    public String getChatroomsMenuTitle(){
        // This reads the rooms list of the application's chat manager rather than this instance's,
        // so the title follows whichever instance the application holds.
        return application.getChatManager().isOnlySingleRoomAvailable() ?
                application.getString(R.string.side_navigation_chat_room) :
                application.getString(R.string.chat_action_chat_rooms);
    }


    public RoomInfo findChatRoomInfoById(String rid) {
        for(RoomInfo info : roomsList){
            if(info.getRid().equals(rid)) {
                return info;
            }
        }
        return null;
    }

    private class LoadVCardsTask extends TimerTask{

        @Override
        public void run() {
            List<String> ids;
            // Copying and clearing under the lock means that ids added while the request is in
            // progress are kept for the next run rather than lost.
            synchronized (idsToLoad) {
                Debug.logD(TAG, "loadVCardsTask size="+idsToLoad.size());
                ids = new ArrayList<>(idsToLoad);
                idsToLoad.clear();
            }
            if(!ids.isEmpty()) {
                // A copy of the whole list is passed; the queue itself was already cleared.
                application.getChatManager().requestChatVCards(ids);
            }
        }
    }

    /**
     * Returns null when no draft has been saved for rid. Drafts are keyed by room id and live only
     * as long as this instance.
     */
    public CharSequence getDraftMessageForChat(String rid){
        return draftMessageTexts.get(rid);
    }

    public void saveDraftMessageForChat(String rid, CharSequence text){
        draftMessageTexts.put(rid, text);
    }

    public ChatUserAction getChatUserAction() {
        return chatUserAction;
    }

    public void setChatUserAction(ChatUserAction chatUserAction) {
        this.chatUserAction = chatUserAction;
    }
}
