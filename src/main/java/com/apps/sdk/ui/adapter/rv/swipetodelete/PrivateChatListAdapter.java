/*
 * Shows CommunicationsChat objects as PrivateChatListItem rows. A bind shows the back view for a
 * chat in the inherited pending-removal set; otherwise it shows the front view, filled with the
 * chat and the user found by its chat id. Binding near the end of the list asks the load-more
 * listener for more chats. Taps reach the item click listener only once the row's user is inited.
 */
package com.apps.sdk.ui.adapter.rv.swipetodelete;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.interfaces.ILoadMoreListener;
import com.apps.sdk.manager.UserManager;
import com.apps.sdk.ui.communications.CommunicationsChat;
import com.apps.sdk.ui.widget.communication.ChatUserListItem;
import com.apps.sdk.ui.widget.communication.PrivateChatListItem;

import java.util.ArrayList;
import java.util.List;

public class PrivateChatListAdapter extends SwipeToDeleteSnackbarAdapter<CommunicationsChat> {

	/**
	 * Distance from the end that triggers loading: with 20 chats, binding position 15 gives 20 -
	 * 15 = 5, so loadMore fires, while position 14 gives 6 and does not.
	 */
	protected final int POSITION_TO_LOAD_MORE = 5;

	protected DatingApplication application;
	protected UserManager userManager;

	/**
	 * setData replaces this reference with the caller's list, so a later addItem inserts into that
	 * same list.
	 */
	protected List<CommunicationsChat> items;

	protected ILoadMoreListener loadMoreChatsListener;

	public PrivateChatListAdapter(Context ctx) {
		super(ctx);
		this.context = ctx;
		items = new ArrayList<>();
		// The application object must be a DatingApplication, or this cast throws
		// ClassCastException.
		application = (DatingApplication) context.getApplicationContext();
		userManager = application.getUserManager();
	}

	@Override
	protected int getInteractionType() {
		return 0;
	}

	@Override
	public List<CommunicationsChat> getItems() {
		return items;
	}

	public class ChatListItemHolder extends RecyclerView.ViewHolder implements SwipeToDeleteCallBack.SwipeableViewHolder {

		public ChatListItemHolder(PrivateChatListItem itemView) {
			super(itemView);
		}

		@Override
		public int getRealPosition() {
			return getAdapterRealPosition(this);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		PrivateChatListItem listItem = createItemView();
		listItem.setLayoutParams(new RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return new ChatListItemHolder(listItem);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		CommunicationsChat chat = items.get(position);
		PrivateChatListItem view = (PrivateChatListItem) holder.itemView;
		view.setDeleteListener(this, holder);

		// A chat awaiting removal shows only its back view, with the front view INVISIBLE and no
		// data bound.
		if(itemsPendingRemoval.contains(chat)){
			view.getFrontView().setVisibility(View.INVISIBLE);
			view.getBackView().setVisibility(View.VISIBLE);
		}
		else{
			view.getFrontView().setVisibility(View.VISIBLE);
			view.getBackView().setVisibility(View.GONE);
			bindData(view, chat);
		}

		if (getItemCount() - position  <= POSITION_TO_LOAD_MORE
				&& loadMoreChatsListener != null) {
			loadMoreChatsListener.loadMore();
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void setData(List<CommunicationsChat> items) {
		this.items = items;
		// Pending removals belong to the old list, so they are dropped; no notify call is made
		// here.
		itemsPendingRemoval.clear();
	}

	@Override
	public void itemClicked(RecyclerView.ViewHolder holder) {
		int position = getAdapterRealPosition(holder);
		if(position != RecyclerView.NO_POSITION){
			CommunicationsChat chat = items.get(position);
			PrivateChatListItem view = ((PrivateChatListItem) holder.itemView);
			ChatUserListItem listItem = view.listItem;
			// Taps are ignored until the row's user is set and inited.
			if (listItem.getUser() != null && listItem.getUser().isInited()) {
				itemClickListener.onItemClicked(chat);
			}
		}
	}

	private PrivateChatListItem createItemView() {
		return new PrivateChatListItem(context);
	}

	protected void bindData(PrivateChatListItem view, CommunicationsChat chat) {
		// The chat id is looked up as a user id.
		view.bindChat(chat, userManager.findUserById(chat.getChatId()));
		view.setSelected(chat.equals(getSelectedItem()));
	}


	@Override
	public void setLoadMoreListener(ILoadMoreListener l) {
		loadMoreChatsListener = l;
	}

	public void addItem(int position, CommunicationsChat item) {
		items.add(position, item);
		notifyItemInserted(position);
	}
}
