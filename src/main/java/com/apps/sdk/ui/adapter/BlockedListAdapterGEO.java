/*
 * Reuses the GEO favorites adapter for a list of blocked users, changing only the item view that
 * onCreateViewHolder gets from createItem.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.ui.widget.BlockedListItemGEO;
import com.apps.sdk.ui.widget.UserGridItem;

public class BlockedListAdapterGEO extends FavoritesAdapterGEO {

    public BlockedListAdapterGEO(Context context) {
        super(context);
        application = (DatingApplication) context.getApplicationContext();
    }

    @Override
    protected UserGridItem createItem() {
        return new BlockedListItemGEO(application);
    }
}
