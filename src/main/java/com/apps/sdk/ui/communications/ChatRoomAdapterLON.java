/*
 * Room chat adapter that also gives each message a bubble shape based on whether its neighbours
 * come from the same sender, comparing senders with equals.
 */
package com.apps.sdk.ui.communications;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.apps.sdk.ui.widget.communication.ChatRoomMessageItemLON;
import com.apps.sdk.ui.widget.communication.TYPE_MESSAGE;

public class ChatRoomAdapterLON extends ChatRoomAdapter {

	public ChatRoomAdapterLON(Activity activity) {
		super(activity);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		((ChatRoomMessageItemLON) holder.itemView).setBackgroundType(getBackgroundType(position), getItem(position));
	}

	private TYPE_MESSAGE  getBackgroundType(int position){
		// With senders A, A, A, B, positions 0..3 get TOP, MIDDLE, BOTTOM and SINGLE. The checks
		// run in that order, so a message with matches on both sides is always MIDDLE.
		return hasNextFromSameUser(position) && hasPreviousFromSameUser(position) ? TYPE_MESSAGE.MIDDLE : hasPreviousFromSameUser(position) ? TYPE_MESSAGE.BOTTOM : hasNextFromSameUser(position) ? TYPE_MESSAGE.TOP : TYPE_MESSAGE.SINGLE;
	}

	private boolean hasNextFromSameUser(int position){
		// The last position has no next item, and a null sender never matches, so such items end
		// up as SINGLE or BOTTOM.
		return position  >= items.size() -1 ? false :  getItem(position).getSender()==null ? false : getItem(position).getSender().equals(getItem(position + 1).getSender());
	}

	private boolean hasPreviousFromSameUser(int position){
		return position <=0 ? false : getItem(position).getSender()==null ? false : getItem(position).getSender().equals(getItem(position - 1).getSender());
	}

}
