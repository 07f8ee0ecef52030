/*
 * Fragment that shows the chat room list and reports loads and selections to a listener, which
 * defaults to the parent fragment. While started, it listens on the event bus, for RPC actions and
 * for API messages. Rooms come from the chat manager, either at once when logged in or after a
 * successful RoomsListAction. A socket connect requests them if none are cached. setData refills
 * the list the adapter shares and shows it along with the ad banner when ads are available.
 * Opening a room through the bus notifies the listener and highlights the matching row.
 */
package com.apps.sdk.ui.communications;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.events.chat.BusEventOpenChatRoom;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.decorators.HorizontalSpaceItemDecoration;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.ui.widget.LoadingView;
import com.apps.sdk.util.WidgetUtil;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.chatrooms.RoomInfo;
import tn.network.core.models.messages.SocketConnectedMessage;
import tn.phoenix.api.actions.payapi.PaymentZoneAction;
import tn.phoenix.api.actions.rpc.chatrooms.RoomsListAction;

public class ChatRoomListFragment extends BaseFragment {
	
	protected RecyclerView recycleView;
	protected AdView admobBanner;
	
	/**
	 * The adapter holds this exact list, so it is only ever cleared and refilled, never replaced.
	 */
	protected List<RoomInfo> rooms = new ArrayList<>();
	private ChatRoomListFragmentListener chatRoomListener;
	
	private ChatRoomListAdapter chatRoomsAdapter;

	public interface ChatRoomListFragmentListener{
		void onChatRoomsListReceived();
		void onChatRoomSelected(RoomInfo info);
	}
	
	public void setChatRoomListener(ChatRoomListFragmentListener chatRoomListener){
		this.chatRoomListener = chatRoomListener;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_communications_chat_rooms, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recycleView = (RecyclerView) view.findViewById(android.R.id.list);
		admobBanner = (AdView) view.findViewById(R.id.adView);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (chatRoomListener == null)
		{
			// Fallback when no listener was set: the parent fragment must implement
			// ChatRoomListFragmentListener or this cast throws.
			chatRoomListener = (ChatRoomListFragmentListener) getParentFragment();
		}

		chatRoomsAdapter = getChatRoomsAdapter();
		recycleView.setAdapter(chatRoomsAdapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		int height = getResources().getDimensionPixelSize(R.dimen.ChatList_Divider_Height);
		recycleView.setLayoutManager(layoutManager);
		recycleView.addItemDecoration(new HorizontalSpaceItemDecoration(height));
		
		// When not logged in, the loading view is shown and both the list and the banner stay
		// hidden until room data arrives through setData.
		if(getApplication().getNetworkManager().isLoggedIn())
			setData(getApplication().getChatManager().getRoomsList());
		else {
			((LoadingView) getView().findViewById(R.id.loading_view)).setLoadingState(true);
			admobBanner.setVisibility(View.GONE);
			recycleView.setVisibility(View.GONE);
		}
		
		updateContentMargin();
	}

	@Override
	public void onStart() {
		super.onStart();
		getEventBus().register(this);
		getApplication().getNetworkManager().registerRPCActions(this);
		getApplication().getNetworkManager().registerApiMessage(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		getEventBus().unregister(this);
		getApplication().getNetworkManager().unregisterRPCActions(this);
		getApplication().getNetworkManager().unregisterApiMessage(this);
	}
	
	@SuppressWarnings("unused")
	private void onRPCAction(RoomsListAction action)
	{
		if (action.isSuccess())
		{
			// After the first successful list, the fragment stops receiving RPC actions until the
			// next onStart registers it again. The listener is told before the list is refilled.
			getApplication().getNetworkManager().unregisterRPCActions(this);
			chatRoomListener.onChatRoomsListReceived();
			setData(getApplication().getChatManager().getRoomsList());
		} 
	}
	
	protected ChatRoomListAdapter getChatRoomsAdapter() {
		return getApplication().getAdapterMediator().createChatRoomListAdapter(rooms);
	}

	protected void setData(List<RoomInfo> newData) {
		rooms.clear();
		rooms.addAll(newData);
		chatRoomsAdapter.notifyDataSetChanged();
		recycleView.setVisibility(View.VISIBLE);
		updateBanner();
		
		((LoadingView) getView().findViewById(R.id.loading_view)).setLoadingState(false);
	}
	
	private void updateBanner(){
		if (getApplication().getPaymentManager().isAdmobAvailable()){
			admobBanner.setVisibility(View.VISIBLE);
			getApplication().getPaymentManager().requestAdmobBanner(admobBanner);
		}else{
			admobBanner.setVisibility(View.GONE);
		}
	}
	
	public void onEvent(BusEventOpenChatRoom event){
		RoomInfo selectedRoomInfo = event.getRoomInfo();
		chatRoomListener.onChatRoomSelected(selectedRoomInfo);
		// Highlighting uses the room's rid, searched in the current rooms list.
		setChatSelected(selectedRoomInfo.getRid());
	}
	
	public void clearSelection()
	{
		setChatSelected("");
	}
	
	public void setChatSelected(String RID)
	{
		if (chatRoomsAdapter == null) return;
		
		// When no room has this rid, the position stays -1 and any highlight is cleared.
		int selectedPosition = -1;
		for (RoomInfo item : rooms) 
		{
			if (item.getRid().equals(RID)) 
			{
				selectedPosition = rooms.indexOf(item);
				break;
			}
		}
		chatRoomsAdapter.setSelectedPosition(selectedPosition);
		
		// The click is tracked on every call that finds an adapter, including calls from
		// clearSelection.
		getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.CHATROOMS_CLICK_CHATROOMITEM_OK);
	}
	
    /**
     * Requests the rooms list once the socket is connected, if none is loaded yet.
     */
    public void onApiMessage(SocketConnectedMessage socketConnectedData)
    {
		if (getApplication().getChatManager().getRoomsList().isEmpty())
			getApplication().getChatManager().requestRoomsList();
    }

	private void updateContentMargin() {
		if (getView() == null) 
			return;
		ViewGroup.LayoutParams layoutParams = recycleView.getLayoutParams();
		// The margin is only applied when the parent layout uses margin params; otherwise the list
		// keeps its layout.
		if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams)layoutParams).topMargin = getContentMarginTop();
		}
	}
	
	protected int getContentMarginTop() {
		int offset = 0;
		// With the custom toolbar flag on, the list is pushed below both bars. For example, a 24
		// px status bar and a 56 px action bar give 80. With the flag off the margin is 0.
		if (getResources().getBoolean(R.bool.Communications_ActiveChat_CustomToolbar)) {
			offset += WidgetUtil.getStatusBarHeight(getApplication());
			offset += WidgetUtil.getActionBarHeight(getApplication());
		}

		return offset;
	}
	
	@SuppressWarnings("unused")
    public void onServer(PaymentZoneAction action) {
        updateBanner();
    }
}
