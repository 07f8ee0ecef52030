/*
 * A RecyclerView adapter that shows WhoLikedMeUser items, each in a view made by the UI
 * constructor and bound through ILikeUserContainer. It calls a load-more listener as binding nears
 * the end of the list.
 */
package com.apps.sdk.module.profile.lon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.interfaces.ILikeUserContainer;
import com.apps.sdk.interfaces.ILoadMoreListener;
import com.apps.sdk.ui.fragment.IDataContainer;

import java.util.List;

import tn.network.core.models.data.WhoLikedMeUser;

public class LikesAdapterLON extends RecyclerView.Adapter implements IDataContainer<WhoLikedMeUser> {
    /**
     * More data is requested when a bound position is within this many items of the end: with 20
     * items, binding any of positions 15 to 19 calls loadMore.
     */
    private static final int POSITION_TO_LOAD_MORE = 5;
    private DatingApplication application;
    private List<WhoLikedMeUser> userList;
    private ILoadMoreListener loadMoreListener;

    public LikesAdapterLON(Context context) {
        this.application = (DatingApplication) context.getApplicationContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same view, and onBindViewHolder casts it to ILikeUserContainer.
        View view = application.getUiConstructor().createWhoLikedMeListItem(application);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WhoLikedMeUser whoLikedMeUser = getItem(position);
        ((ILikeUserContainer) (holder.itemView)).bindLikedMeUser(whoLikedMeUser);
        if (getItemCount() - position <= POSITION_TO_LOAD_MORE && loadMoreListener != null) {
            loadMoreListener.loadMore();
        }
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    protected WhoLikedMeUser getItem(int position) {
        return userList.get(position);
    }

    @Override
    public void setData(List<WhoLikedMeUser> data) {
        // The list is kept by reference, not copied. It must be set before the adapter is used,
        // because getItemCount reads it directly; later changes appear after notifyDataSetChanged.
        userList = data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setLoadMoreListener(ILoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
