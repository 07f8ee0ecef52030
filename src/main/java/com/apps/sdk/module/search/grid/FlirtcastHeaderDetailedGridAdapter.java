/*
 * Adds an optional banner cell in front of the detailed search grid. When the flirt-cast manager
 * allows it, position 0 becomes a FlirtCastBannerView of view type 3, and every user cell is
 * shifted down by one. getItemCount, getItemViewType, onBindViewHolder and getUser each re-read
 * the same flag, so the count and the position offset agree only while that flag holds steady.
 */
package com.apps.sdk.module.search.grid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.apps.sdk.ui.adapter.rv.UsersGridAdapter;
import com.apps.sdk.ui.widget.FlirtCastBannerView;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class FlirtcastHeaderDetailedGridAdapter extends DetailedGridAdapter {

    private static final int HEADER_TYPE = 3;

    public FlirtcastHeaderDetailedGridAdapter(Context context, List<Profile> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The banner is wrapped in a plain UserGridViewHolder; it is never bound with data,
        // because onBindViewHolder returns early for it.
        return viewType == HEADER_TYPE ? new UsersGridAdapter.UserGridViewHolder(new FlirtCastBannerView(application)) : super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && isFlirtCastAllowed()) {
            return HEADER_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Example: 20 profiles with the banner allowed report 21 items; without it, 20.
        return super.getItemCount() + (isFlirtCastAllowed() ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0 && isFlirtCastAllowed()) {
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    private boolean isFlirtCastAllowed() {
        return application.getFlirtCastManager().isFlirtBombAllowed();
    }

    @Override
    protected Profile getUser(int position) {
        // Maps a grid position to a profile index: with the banner, position 5 reads profile 4;
        // without it, profile 5.
        return super.getUser(isFlirtCastAllowed() ? position - 1 : position);
    }
}
