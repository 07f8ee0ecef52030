/*
 * Shows the same matches data as MatchesListAdapter in grid cells, by building a grid item view
 * through the UI constructor and binding each user to a MatchesGridItem.
 */
package com.apps.sdk.ui.adapter.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apps.sdk.ui.widget.matches.MatchesGridItem;

import tn.network.core.models.data.MatchesUser;

public class MatchesGridAdapter extends MatchesListAdapter {

    public MatchesGridAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItem below builds the grid item instead of the list item.
        MatchesUser user = getItem(position);
        ((MatchesGridItem) holder.itemView).bindMatchUser(user);
    }

    @Override
    protected View createItem() {
        return application.getUiConstructor().createMatchesGridItem();
    }
}
