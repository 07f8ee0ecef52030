/*
 * Chat room screen that uses its own layout and a custom toolbar.
 */
package com.apps.sdk.ui.communications;

import android.os.Bundle;

import com.apps.sdk.R;

public class ActiveChatRoomFragmentGEO extends ActiveChatRoomFragment {

	/**
	 * Its own factory is needed, since the parent's newInstance builds the parent class.
	 */
	public static ActiveChatRoomFragment newInstance(String roomId) {
		ActiveChatRoomFragment fragment = new ActiveChatRoomFragmentGEO();
		Bundle args = new Bundle();
		args.putString(KEY_ROOM_ID, roomId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.content_chatroom_geo;
	}

	@Override
	public boolean hasCustomToolbar() {
		return true;
	}
}
