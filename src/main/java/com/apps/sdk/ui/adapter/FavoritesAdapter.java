/*
 * Swipe-to-delete list of user profiles built on SwipeToDeleteSnackbarAdapter. setData installs
 * the profile list and clears the inherited itemsPendingRemoval set. Binding shows a user's back
 * view instead of the front view while that user is pending removal. Item views come from
 * createItem, which subclasses override, and each holder reports its position to the swipe
 * callback.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.ui.adapter.rv.swipetodelete.SwipeToDeleteCallBack;
import com.apps.sdk.ui.adapter.rv.swipetodelete.SwipeToDeleteSnackbarAdapter;
import com.apps.sdk.ui.widget.UserFavoriteListItem;
import com.apps.sdk.ui.widget.UserGridItem;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class FavoritesAdapter extends SwipeToDeleteSnackbarAdapter<Profile> {

    protected DatingApplication application;
    /**
     * Null until setData runs. getItemCount and getItem read it directly, so setData must come
     * before the adapter lays out any items.
     */
    protected List<Profile> userList;
    private int messageId;

    public FavoritesAdapter(Context context) {
        super(context);
        application = (DatingApplication) context.getApplicationContext();
    }

    @Override
    protected List getItems() {
        return userList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UserGridItem view = createItem();
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ListItemHolder(view);
    }

    protected UserGridItem createItem() {
        return application.getUiConstructor().createFavoritesItem();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Profile user = getItem(position);
        // The cast needs createItem to return a UserFavoriteListItem; FavoritesAdapterUFI and its
        // subclasses bind through their own override instead.
        UserFavoriteListItem gridItem = (UserFavoriteListItem) holder.itemView;
        gridItem.bindUser(user);
        gridItem.setDeleteListener(this, holder);
        // The swap is skipped when the item lacks either view. INVISIBLE keeps the front view's
        // space while the back view shows; otherwise the back view is GONE.
        if (gridItem.getFrontView() != null && gridItem.getBackView() != null) {
            if (itemsPendingRemoval.contains(user)) {
                gridItem.getFrontView().setVisibility(View.INVISIBLE);
                gridItem.getBackView().setVisibility(View.VISIBLE);
            } else {
                gridItem.getFrontView().setVisibility(View.VISIBLE);
                gridItem.getBackView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    protected Profile getItem(int position) {
        return userList.get(position);
    }

    @Override
    public void setData(List<Profile> items) {
        userList = items;
        // Clearing pending removals means a newly set list starts with every row showing its front
        // view.
        itemsPendingRemoval.clear();
    }

    @Override
    protected int getMessageId() {
        // Zero means no message was set, so the default removed-from-favorites string is used;
        // setMessageId(0) restores that default.
        return messageId == 0 ? R.string.removed_from_fvorites : messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    @Override
    protected int getInteractionType() {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever a row above it is removed.
        return position;
    }

    protected class ListItemHolder extends RecyclerView.ViewHolder implements SwipeToDeleteCallBack.SwipeableViewHolder {
        public ListItemHolder(View view) {
            super(view);
        }

        @Override
        public int getRealPosition() {
            // Delegates to getAdapterRealPosition from the base swipe adapter.
            return getAdapterRealPosition(this);
        }
    }
}
