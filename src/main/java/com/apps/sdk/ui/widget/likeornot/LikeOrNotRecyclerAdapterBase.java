/*
 * Shared RecyclerView adapter for the like-or-not card stack. It holds the caller's list of
 * objects, exposes at most the first two as items, and lets a swipe handler drop an entry through
 * removeView. The view type is the ordinal of each entry's view type. USER gets the subclass's
 * user card and every other type gets the subclass's banner view. Subclasses supply those two
 * views and extend binding, type mapping and user lookup.
 */
package com.apps.sdk.ui.widget.likeornot;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.ILikeOrNotObject;
import tn.network.core.models.data.LikeOrNotUser;

public abstract class LikeOrNotRecyclerAdapterBase extends RecyclerView.Adapter<LikeOrNotRecyclerAdapterBase.LikeOrNotRecyclerBaseViewHolder>
        implements IRemovableViewContainer {

    protected DatingApplication application;
    protected List<ILikeOrNotObject> list = new ArrayList<>();
    protected Context context;

    /**
     * Only the top two entries are laid out; for example, with 5 entries getItemCount returns 2.
     */
    private static final int MAX_CARDS_COUNT = 2;

    public LikeOrNotRecyclerAdapterBase(Context context, List<ILikeOrNotObject> list) {
        application = (DatingApplication) context.getApplicationContext();
        this.context = context;
        // The caller's list is kept by reference, so removals made here also appear in that list.
        this.list = list;
    }

    @Override
    public LikeOrNotRecyclerBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ILikeOrNotObject.LikeOrNotViewType.USER.ordinal()) {
            return new LikeOrNotRecyclerBaseViewHolder(getItemView());
        } else {
            return new LikeOrNotRecyclerBaseViewHolder(getBannerView());
        }
    }

    @Override
    public void onBindViewHolder(LikeOrNotRecyclerBaseViewHolder holder, int position) {
        // Clears rotation and translation left over from a swipe, since a recycled holder can come
        // back displaced.
        holder.itemView.setRotation(0);
        holder.itemView.setTranslationX(0);
        holder.itemView.setTranslationY(0);
    }

    @Override
    public int getItemCount() {
        return list.size() < MAX_CARDS_COUNT ? list.size() : MAX_CARDS_COUNT;
    }

    @Override
    public void removeView(int position) {
        // An empty list is ignored. A non-empty list still needs position to be in range before
        // the entry is removed and the removal is notified.
        if (list.size() > 0) {
            list.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getViewType().ordinal();
    }

    /**
     * Casts the top entry to a user without checking; several subclasses override this to return
     * null instead.
     */
    public LikeOrNotUser getCurrentUser() {
        return (LikeOrNotUser) list.get(0);
    }

    protected LikeOrNotUser getItem(int position) {
        return (LikeOrNotUser) list.get(position);
    }

    protected ILikeOrNotObject.LikeOrNotViewType getLikeOrNotViewType(int position) {
        return list.get(position).getViewType();
    }


    protected abstract View getItemView();

    protected abstract View getBannerView();

    public static class LikeOrNotRecyclerBaseViewHolder extends RecyclerView.ViewHolder {
        public LikeOrNotRecyclerBaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
