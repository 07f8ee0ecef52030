/*
 * A ChatUserListItemUFI row for the toolbar that uses its own layout, hides the location, and does
 * not bind the screen name.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;

import com.apps.sdk.R;

import tn.network.core.models.data.profile.Profile;

public class ToolbarChatUserListItem extends ChatUserListItemUFI {

    public ToolbarChatUserListItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.section_private_chat_list_toolbat_view;
    }

    @Override
    protected boolean isLocationVisible() {
        return false;
    }

    /**
     * Left empty, so the inherited screen name binding does not run and the row shows no screen
     * name from the profile.
     */
    @Override
    protected void bindUserScreenName(Profile profile) {

    }

}
