/*
 * List variant that only recolours the room list background, after the base class has found the
 * list view.
 */
package com.apps.sdk.ui.communications;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.apps.sdk.R;

public class ChatRoomListFragmentUFI extends ChatRoomListFragment {

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		recycleView.setBackgroundColor(getResources().getColor(R.color.backgroundColor_UFI));
	}

}
