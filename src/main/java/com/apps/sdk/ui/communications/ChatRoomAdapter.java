/*
 * Adapter for room chat: it builds self or other message items through the UI constructor and
 * hands each item a mention prefix both when it is created and on every bind.
 */
package com.apps.sdk.ui.communications;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.apps.sdk.ui.widget.communication.BaseChatMessageItem;
import com.apps.sdk.ui.widget.communication.ChatRoomMessageItem;

public class ChatRoomAdapter extends ActiveChatAdapter {

	protected String appealToCurrentUserText;

	public ChatRoomAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		((ChatRoomMessageItem) holder.itemView).setAppealCurrentUserText(appealToCurrentUserText);
	}
	
	@Override
	protected BaseChatMessageItem createMessageItem(MessageItemType type) {
		boolean isSelf = (type == MessageItemType.DEFAULT_SELF);
        ChatRoomMessageItem messageItem = (ChatRoomMessageItem) application.getUiConstructor().createRoomChatMessageItem(isSelf);
        messageItem.setAppealCurrentUserText(appealToCurrentUserText);	
		return messageItem;
	}

	public void updateCurrentUserName() {
		// Until this is called the prefix is null. For example, login "user1" gives "@user1 ".
		// Rebinding all rows pushes the new prefix into the views already on screen.
		appealToCurrentUserText = "@" + userManager.getCurrentUser().getLogin() + " ";
		notifyDataSetChanged();
	}
}
