/*
 * Blocked-list row that reuses the favourite-list GEO item with its own layout. Its user action
 * removes the user from the blocked list through the user manager.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;

import com.apps.sdk.R;

import tn.network.core.models.data.profile.Profile;

public class BlockedListItemGEO extends UserFavoriteListItemGEO {

    public BlockedListItemGEO(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_blocked_list_geo;
    }

    @Override
    protected void performUserAction(Profile user) {
        application.getUserManager().removeBlockedUser(user);
    }
}
