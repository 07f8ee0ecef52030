package com.apps.sdk.ui.widget.communication;

import android.content.Context;

import com.apps.sdk.R;

/**
 * Geo chat room user cell of the 3x3 user grid: the photo with the screen name below, no
 * location and no age.
 */
public class ChatUserListItemGeo extends ChatUserListItem {

    public ChatUserListItemGeo(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // The layout and background are swapped, and the three flags below turn off location, age
        // and the online-status drawable.
        return R.layout.section_chat_user_list_item_geo;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.bg_chat_user_grid_item_geo;
    }

    @Override
    protected boolean isLocationVisible() {
        return false;
    }

    @Override
    protected boolean isAgeVisible() {
        return false;
    }

    /**
     * No online-status drawable either, so the cell carries only the photo and the name.
     */
    @Override
    protected boolean isOnlineStatusDrawableAvailable() {
        return false;
    }
}
