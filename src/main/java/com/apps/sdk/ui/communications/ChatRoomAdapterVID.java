/*
 * Room chat adapter that picks a bubble shape from neighbouring senders. It compares senders by
 * reference with ==, and sets the shape only on DEFAULT and DEFAULT_SELF items.
 */
package com.apps.sdk.ui.communications;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.apps.sdk.ui.widget.communication.ChatRoomMessageItemVID;
import com.apps.sdk.ui.widget.communication.TYPE_MESSAGE;

public class ChatRoomAdapterVID extends ChatRoomAdapter {

	public ChatRoomAdapterVID(Activity activity) {
		super(activity);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The shape is set before the base bind, and only for plain message types, so other item
		// types are never cast to ChatRoomMessageItemVID.
		if(getMessageItemType(position) == MessageItemType.DEFAULT || getMessageItemType(position) == MessageItemType.DEFAULT_SELF)
			((ChatRoomMessageItemVID) holder.itemView).setBackgroundType(getBackgroundType(position));
		super.onBindViewHolder(holder, position);
	}

	private TYPE_MESSAGE  getBackgroundType(int position){
		return hasNextFromSameUser(position) && hasPreviousFromSameUser(position) ? TYPE_MESSAGE.MIDDLE : hasPreviousFromSameUser(position) ? TYPE_MESSAGE.BOTTOM : hasNextFromSameUser(position) ? TYPE_MESSAGE.TOP : TYPE_MESSAGE.SINGLE;
	}

	private boolean hasNextFromSameUser(int position){
		// Reference comparison means two null senders count as the same sender. Equal but distinct
		// sender objects do not.
		return position  >= items.size() -1 ? false :  getItem(position).getSender()==getItem(position + 1).getSender();
	}

	private boolean hasPreviousFromSameUser(int position){
		return position <=0 ? false : getItem(position).getSender() == getItem(position - 1).getSender();
	}

}
