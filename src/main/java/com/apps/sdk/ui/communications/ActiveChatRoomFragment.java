/*
 * Shows one chat room's message list and text sender, and hands all data and actions to an
 * IChatRoomsPresenter that onCreate builds from the room id in the arguments. Lifecycle callbacks
 * and saved state are passed on to the presenter. The presenter calls back into
 * updateMessagesList, onHistoryLoaded and onNewMessageAdded, and the adapter reads the presenter's
 * own message list. A new message scrolls the list to the bottom when the reader is already there.
 * Otherwise it joins the presenter's unread list, whose size is shown through
 * unreadMessagesHandler and shrinks again in setMessageAsRead.
 */
package com.apps.sdk.ui.communications;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventCurrentUserInfoReceived;
import com.apps.sdk.listener.SenderClickListener;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.mvp.communications.presentor.IChatRoomsPresenter;
import com.apps.sdk.mvp.communications.view.IChatRoomFragment;
import com.apps.sdk.ui.widget.communication.BaseChatMessageItem;
import com.apps.sdk.ui.widget.communication.ChatMessageUserAvatar;

import tn.network.core.models.data.profile.Profile;

public class ActiveChatRoomFragment extends BaseActiveChatFragment implements IChatRoomFragment {
	/**
	 * Argument key for the room id; newInstance writes it and onCreate reads it.
	 */
	public static final String KEY_ROOM_ID = "key_room_id";

	private IChatRoomsPresenter chatRoomsPresenter;
	/**
	 * Set when a bottom scroll is requested and cleared by onScrolled once the last item shows, so
	 * messages that arrive mid-scroll keep following the bottom instead of counting as unread.
	 */
	private boolean isBottomScrollRunning;

	/**
	 * Sends typed text through the presenter and uses the room id as the sender's identifier; edit
	 * events are ignored.
	 */
	private SenderClickListener senderClickListener = new SenderClickListener() {

		@Override
		public void onSendClick(String message) {
			chatRoomsPresenter.sendChatMessage(message);
		}

        @Override
        public String getIdentifier() {
            return chatRoomsPresenter.getRoomId();
        }

		@Override
		public void onEditText(int start, int before, int count) {}

	};

	private RecyclerView.OnScrollListener recyclerViewScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// The flag is cleared only after the scroll actually reaches the last item, not when
			// the scroll starts.
			if (isLastItemVisible()) {
				isBottomScrollRunning = false;
			}
		}

	};


	/**
	 * Use this factory rather than the constructor, because onCreate reads the room id from the
	 * arguments set here.
	 */
	public static ActiveChatRoomFragment newInstance(String roomId) {
		ActiveChatRoomFragment fragment = new ActiveChatRoomFragment();
		Bundle args = new Bundle();
		args.putString(KEY_ROOM_ID, roomId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter exists from onCreate onward; later lifecycle methods, listeners and
		// callbacks all use it without a null check.
		chatRoomsPresenter = getApplication().getPresenterInjector().createChatRoomsPresenter(this
				, getArguments().getString(KEY_ROOM_ID));
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		chatRoomsPresenter.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		chatRoomsPresenter.onStop();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_communications_active_chat;
	}

	@Override
	protected final ActiveChatAdapter createAdapter() {
		// The adapter is built once, and later calls return the same instance; its data is the
		// presenter's message list, so notify calls reflect changes made by the presenter.
		if (adapter == null) {
			adapter = getApplication().getAdapterMediator().createChatRoomAdapter();
			adapter.setMessageClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click listener assumes every message view it is attached to is a
					// BaseChatMessageItem.
					CommunicationsMessage message = ((BaseChatMessageItem) v).getCommunicationsMessage();
					chatRoomsPresenter.onMessageClick(message);
				}
			});
			adapter.setAvatarClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.CHATROOMS_CLICK_AVA_OK);
					Profile user = ((ChatMessageUserAvatar) v).getUser();
					chatRoomsPresenter.onSenderClick(user);
				}
			});
			adapter.setData(chatRoomsPresenter.getMessages());
		}

		return adapter;
	}

	@Override
	protected void initListView() {
		super.initListView();
		recyclerView.setOnScrollListener(recyclerViewScrollListener);
	}

	@Override
	protected SenderClickListener getSendButtonClickListener() {
		return senderClickListener;
	}

	@Override
	public void clearSenderSection() {
		editTextSender.clear();
	}

	@Override
	public void appendTextToSenderSection(String text) {
		editTextSender.appendText(text);
	}

	@Override
	public void scrollToBottom() {
		// Only runs while resumed; the scroll is posted to run later on the UI thread, and the
		// check inside skips it if the view was destroyed in between.
		if (isResumed()) {
			isBottomScrollRunning = true;
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					// The size check keeps the target position from becoming -1 on an empty list.
					if (getView() != null && chatRoomsPresenter.getMessages().size() > 0) {
						recyclerView.smoothScrollToPosition(chatRoomsPresenter.getMessages().size() - 1);
					}
				}
			});
		}
	}

	@Override
	protected void processExtras(Bundle arguments) {
		chatRoomsPresenter.restoreState(arguments);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		chatRoomsPresenter.saveState(outState);
	}

	private boolean isLastItemVisible() {
		// True when the last laid-out item is the final one, e.g. 30 items with position 29
		// visible.
		return layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1;
	}

	@Override
	public void updateMessagesList() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHistoryLoaded() {
		adapter.notifyDataSetChanged();
		scrollToBottom();
	}

	@Override
	public void onNewMessageAdded(CommunicationsMessage message) {
		// Measured before notifying the insert: the new message is already counted, so the
		// previous last item sits at count - 2; e.g. 21 items with position 19 visible means the
		// reader was at the bottom.
		boolean isLastMessageWasVisible = layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 2;
		adapter.notifyItemInserted(adapter.getItemCount() - 1);
		// Follow the bottom while history is still loading, when the reader was at the bottom, or
		// when a bottom scroll is still running; otherwise count the message as unread.
		if (!chatRoomsPresenter.isHistoryLoaded() || isLastMessageWasVisible
				|| isBottomScrollRunning) {
			scrollToBottom();
		} else {
			chatRoomsPresenter.getUnreadMessages().add(message);
			updateUnreadMessagesLayout();
		}
		adapter.notifyDataSetChanged();

	};

	protected void updateUnreadMessagesLayout() {
		unreadMessagesHandler.updateMessagesCount(chatRoomsPresenter.getUnreadMessages().size());
	}

	@Override
	protected void setMessageAsRead(CommunicationsMessage message) {
		// Only messages still in the unread list change the counter; others are ignored.
		if (chatRoomsPresenter.getUnreadMessages().contains(message)) {
			chatRoomsPresenter.getUnreadMessages().remove(message);
			updateUnreadMessagesLayout();
		}
	}

	@Override
	protected void initEditTextSender(View root) {
		FrameLayout block = (FrameLayout) root.findViewById(R.id.chat_room_edit_block);
		// Clears the block first so that a repeated setup does not stack two sender sections.
		block.removeAllViews();
		editTextSender = getApplication().getUiConstructor().createChatRoomsSenderSection(getFragmentMediator().getActivity());
		block.addView(editTextSender);
	}

	@Override
	protected void initChatData() {
		chatRoomsPresenter.init();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		chatRoomsPresenter.onDetached();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		chatRoomsPresenter.onDestroy();
	}

	/**
	 * Refreshes the current user's name in the adapter on every resume, which requires the adapter
	 * to be a ChatRoomAdapter.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((ChatRoomAdapter) adapter).updateCurrentUserName();
		chatRoomsPresenter.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		chatRoomsPresenter.onPause();
	}

	/**
	 * When the current user's info arrives, the name is refreshed and every item is rebound.
	 */
	public void onEvent(BusEventCurrentUserInfoReceived busEventCurrentUserInfoReceived) {
		((ChatRoomAdapter) adapter).updateCurrentUserName();
		adapter.notifyDataSetChanged();
	}
}
