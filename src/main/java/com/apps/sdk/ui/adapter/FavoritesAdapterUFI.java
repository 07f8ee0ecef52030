/*
 * Favorites adapter variant that binds each row through IUserContainer.bindUser only, without the
 * base adapter's delete listener or pending-removal view swap, and returns interaction type 1
 * instead of 0.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.interfaces.IUserContainer;

import tn.network.core.models.data.profile.Profile;

public class FavoritesAdapterUFI extends FavoritesAdapter {
    /**
     * Hides FavoritesAdapter's application field; the constructors set both fields to the same
     * application context.
     */
    protected DatingApplication application;

    public FavoritesAdapterUFI(Context context) {
        super(context);
        application = (DatingApplication) context.getApplicationContext();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Profile user = getItem(position);
        IUserContainer gridItem = (IUserContainer) holder.itemView;
        gridItem.bindUser(user);
    }

    @Override
    protected int getInteractionType() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
