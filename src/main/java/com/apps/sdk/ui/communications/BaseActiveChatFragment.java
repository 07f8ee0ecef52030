/*
 * Base chat-screen fragment: it inflates the subclass layout, puts a sender section into the edit
 * block, and once the activity exists it reads extras, builds the message list and the unread
 * counter, and loads data through abstract hooks. While started, it registers for network API
 * messages. If the socket is down, it shows a "Connection" progress dialog and starts connecting.
 * A SocketConnectedMessage or stopping hides that dialog. Binding a message in the adapter marks
 * it read through setMessageAsRead, and tapping the unread counter scrolls to the bottom.
 */
package com.apps.sdk.ui.communications;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventSideMenuStateChanged;
import com.apps.sdk.listener.SenderClickListener;
import com.apps.sdk.ui.animation.UnreadItemsAnimationWrapper;
import com.apps.sdk.ui.decorators.HorizontalSpaceItemDecoration;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.widget.SenderSection;

import tn.network.core.models.messages.SocketConnectedMessage;

abstract public class BaseActiveChatFragment extends BaseContentFragment {
	
	protected ActiveChatAdapter adapter;
	protected RecyclerView recyclerView;
	protected LinearLayoutManager layoutManager;
	protected UnreadItemsAnimationWrapper unreadMessagesHandler;
	
	protected SenderSection editTextSender;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(getLayoutId(), container, false);
		
		// The sender section must exist before onActivityCreated, because initUI attaches the send
		// click listener to it.
		initEditTextSender(view);
		
		return view;
	}
	
	/**
	 * The sender view comes from the application's UI constructor rather than the layout, and is
	 * added into the chat_room_edit_block FrameLayout, which every subclass layout must contain.
	 */
	protected void initEditTextSender(View view){
		FrameLayout senderContainer = (FrameLayout) view.findViewById(R.id.chat_room_edit_block);
		editTextSender = getApplication().getUiConstructor().createSenderSection(getFragmentMediator().getActivity());
		senderContainer.addView(editTextSender);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Receives the saved instance state, not the fragment arguments, so it is null on first
		// creation.
		processExtras(savedInstanceState);
		
		// initUI and initChatData run here rather than in onCreateView because they look views up
		// through getView(), which is only set after onCreateView returns.
		initUI();
		
		initChatData();
	}

	@Override
	public void onStart() {
		super.onStart();

		// When the socket is already connected, any leftover "Connection" dialog is hidden
		// instead.
		if (!getApplication().getNetworkManager().isSocketConnected())
		{
			showConnectionDialog();
			getApplication().getNetworkManager().connectSockets();
		}
		else
		{
			getDialogHelper().hideProgressDialog("Connection");
		}

		getApplication().getNetworkManager().registerApiMessage(this);
	}


	@Override
	public void onPause() {
		// The sender section is paused before the fragment's own pause handling.
		editTextSender.onPause();
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();

		if (getView() != null) {
			// The hide is queued on the view's message queue rather than run directly;
			// hideConnectionDialog itself only acts while the fragment is resumed.
			getView().post(new Runnable() {
				@Override
				public void run() {
					hideConnectionDialog();
				}
			});
		}

		getApplication().getNetworkManager().unregisterApiMessage(this);
	}

	/**
	 * Uses the parent fragment's dialog helper, so this fragment must be nested inside a
	 * BaseContentFragment or the cast fails.
	 */
	private void showConnectionDialog() {
		((BaseContentFragment) getParentFragment()).getDialogHelper().showProgressDialog("Connection", getString(R.string.notification_connecting));
	}

	private void hideConnectionDialog() {
		if (isResumed()) {
			// Hops to the UI thread through the activity before touching the dialog.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getDialogHelper().hideProgressDialog("Connection");
				}
			});
		}
	}

	protected void initUI() {
		initListView();
		editTextSender.setSenderClickListener(getSendButtonClickListener());
		
		TextView unreadView = (TextView) getView().findViewById(R.id.unread_messages_count);
		unreadMessagesHandler = new UnreadItemsAnimationWrapper(unreadView, unreadMessagesClickListener);
	}

	/**
	 * Hides the connection dialog once the socket is connected.
	 */
	public void onApiMessage(SocketConnectedMessage socketConnectedData)
	{
		hideConnectionDialog();
	}

	protected void initListView() {
		recyclerView = (RecyclerView) getView().findViewById(R.id.conversation_list);
		adapter = createAdapter();
    	recyclerView.setAdapter(adapter);
		
    	layoutManager = new LinearLayoutManager(getApplication());
		// Stacking from the end anchors messages to the bottom of the list, so the newest sit next
		// to the sender section.
		layoutManager.setStackFromEnd(true);
		recyclerView.setLayoutManager(layoutManager);

		int height = getResources().getDimensionPixelOffset(R.dimen.ActiveChat_HorizontalDivider_Height);
		recyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(height));
		
		// Every bind reports its message back here, which is how messages get marked read.
		adapter.setMessageBoundListener(messageBoundListener);
	}
	
	
	protected abstract SenderClickListener getSendButtonClickListener();
	
	protected abstract void processExtras(Bundle arguments);
	
	protected abstract ActiveChatAdapter createAdapter();
	
	protected abstract void initChatData();
	
	protected abstract void scrollToBottom();
	
	protected abstract void setMessageAsRead(CommunicationsMessage currentMessage);
	
	private View.OnClickListener unreadMessagesClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			scrollToBottom();
		}
	};
	
	private ActiveChatAdapter.MessageBoundListener messageBoundListener  =   new ActiveChatAdapter.MessageBoundListener() {
		@Override
		public void onMessageBound(CommunicationsMessage bindedMessage) {
			setMessageAsRead(bindedMessage);
		}
	};

	@Override
	public void onEvent(BusEventSideMenuStateChanged event) {
		// When the main side menu is open, the smiles panel and the keyboard are closed so no
		// input UI stays over it.
		if (getApplication().getLeftMenuManager().isMainMenuVisible()) {
			editTextSender.hideSmiles();
			getFragmentMediator().hideKeyboard();
		}
	}

	
	@Override
	protected int getContentMarginTop() {
		return 0;
	}
	
}
