/*
 * Variant of PrivateChatListAdapter that creates PrivateChatListItemUFI rows and reports
 * interaction type 1. Its bind always fills the row with chat data and skips the parent's
 * pending-removal check, but it keeps the same selection and load-more-near-end rules.
 */
package com.apps.sdk.ui.adapter.rv.swipetodelete;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.apps.sdk.ui.communications.CommunicationsChat;
import com.apps.sdk.ui.communications.PrivateChatListItemUFI;
import com.apps.sdk.ui.widget.communication.ChatUserListItem;

public class PrivateChatListAdapterUFI extends PrivateChatListAdapter {

	/**
	 * Holder for the UFI rows, giving SwipeToDeleteCallBack the item position through
	 * getAdapterRealPosition.
	 */
	protected class ChatListItemHolderUFI extends RecyclerView.ViewHolder implements SwipeToDeleteCallBack.SwipeableViewHolder{

		public ChatListItemHolderUFI(PrivateChatListItemUFI itemView) {
			super(itemView);
		}

		@Override
		public int getRealPosition() {
			return getAdapterRealPosition(this);
		}
	}

	public PrivateChatListAdapterUFI(Context ctx) {
		super(ctx);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Resolves to this class's own private createItemView, since the parent's private one
		// cannot be overridden.
		PrivateChatListItemUFI listItem = createItemView();
		listItem.setLayoutParams(new RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return new ChatListItemHolderUFI(listItem);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		CommunicationsChat chat = items.get(position);
		// Holders must come from this adapter's onCreateViewHolder, since any other row type fails
		// this cast.
		PrivateChatListItemUFI view = (PrivateChatListItemUFI) holder.itemView;
		view.setDeleteListener(this, holder);
		view.bindChat(chat, userManager.findUserById(chat.getChatId()));
		view.setSelected(chat.equals(getSelectedItem()));
		if (getItemCount() - position  <= POSITION_TO_LOAD_MORE
				&& loadMoreChatsListener != null) {
			loadMoreChatsListener.loadMore();
		}
	}

	@Override
	public void itemClicked(RecyclerView.ViewHolder holder) {
		int position = getAdapterRealPosition(holder);
		if(position != RecyclerView.NO_POSITION){
			CommunicationsChat chat = items.get(position);
			PrivateChatListItemUFI view = ((PrivateChatListItemUFI) holder.itemView);
			ChatUserListItem listItem = view.listItem;
			// Taps are forwarded only once the row's user is set and inited.
			if (listItem.getUser() != null && listItem.getUser().isInited()) {
				itemClickListener.onItemClicked(chat);
			}
		}
	}

	@Override
	protected int getInteractionType() {
		// Distinguishes this adapter from the parent, which returns 0.
		return 1;
	}

	private PrivateChatListItemUFI createItemView() {
		return new PrivateChatListItemUFI(context);
	}
}
