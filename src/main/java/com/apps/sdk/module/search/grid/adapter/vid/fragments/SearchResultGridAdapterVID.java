/*
 * Adapts a list of profiles to a RecyclerView laid out by SpannableGridLayoutManager, where cells
 * follow a pattern that repeats every twelve positions. Positions whose remainder modulo 12 is 0
 * or 7 become big 2x2 cells that show the info container and use the larger video-icon margins.
 * All other positions are 1x1 cells with the container hidden. Each holder wraps the view built by
 * the UI constructor, which onBindViewHolder casts to UserGridItemVID, so that factory must return
 * that type.
 */
package com.apps.sdk.module.search.grid.adapter.vid.fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.module.search.grid.adapter.vid.view.UserGridItemVID;
import com.apps.sdk.ui.adapter.SearchResultGridAdapter;
import com.apps.sdk.ui.adapter.rv.UsersGridAdapter;
import com.apps.sdk.ui.widget.spannablelayoutmanager.SpannableGridLayoutManager;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class SearchResultGridAdapterVID extends SearchResultGridAdapter {

    /**
     * Length of the repeating layout pattern; with BIG_PHOTO_INTERVAL it makes adapter positions
     * 0, 7, 12, 19, 24, 31 and so on big cells.
     */
    private static final int CUSTOM_ITEMS_COUNT = 12;
    /**
     * Offset inside each twelve-cell pattern that is drawn big, besides offset 0.
     */
    private static final int BIG_PHOTO_INTERVAL = 7;

    public SearchResultGridAdapterVID(Context context, List<Profile> users) {
        super(context, users);
    }

    @Override
    protected View createItem(int viewType) {
        return application.getUiConstructor().createSearchGridItem();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is always ITEM_TYPE_NORMAL here, so it is passed to createItem unchanged.
        return new UsersGridAdapter.UserGridViewHolder(createItem(viewType));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        initUser(viewHolder, position);
        // Both lookups expect these ids in the item layout; the icon's params are cast to
        // FrameLayout.LayoutParams, so its parent must be a FrameLayout.
        View container = viewHolder.itemView.findViewById(R.id.search_user_info_container);
        View videoIcon = viewHolder.itemView.findViewById(R.id.video_icon_vid);
        int marginRight, marginBottom;
        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) videoIcon.getLayoutParams();
        // The cast fails with ClassCastException if createItem returns any other view type.
        UserGridItemVID itemView = (UserGridItemVID) viewHolder.itemView;
        // A new params object on every bind keeps the spans of a recycled cell's earlier position
        // from carrying over.
        SpannableGridLayoutManager.LayoutParams itemViewParams = new SpannableGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // For example, position 19 gives 19 % 12 = 7, a big cell; position 13 gives 1, a small
        // cell.
        int mod = viewHolder.getAdapterPosition() % CUSTOM_ITEMS_COUNT;
        if (mod == 0 || mod == BIG_PHOTO_INTERVAL) {
            marginBottom = application.getResources().getDimensionPixelOffset(R.dimen.video_icon_big_margin_bottom);
            marginRight = application.getResources().getDimensionPixelOffset(R.dimen.video_icon_big_margin_right);
            itemView.setBigPhoto(true);
            // A big cell covers two rows and two columns of the grid.
            itemViewParams.rowSpan = 2;
            itemViewParams.colSpan = 2;
            container.setVisibility(View.VISIBLE);
            iconParams.setMargins(0, 0, marginRight, marginBottom);
        } else {
            marginBottom = application.getResources().getDimensionPixelOffset(R.dimen.video_icon_small_margin_bottom);
            marginRight = application.getResources().getDimensionPixelOffset(R.dimen.video_icon_small_margin_right);
            itemView.setBigPhoto(false);
            itemViewParams.rowSpan = 1;
            itemViewParams.colSpan = 1;
            // Small cells hide the info container, so city and country appear only on big cells.
            container.setVisibility(View.GONE);
            iconParams.setMargins(0, 0, marginRight, marginBottom);
        }
        // The span is applied to the item view itself so the layout manager can read it.
        viewHolder.itemView.setLayoutParams(itemViewParams);
        videoIcon.setLayoutParams(iconParams);
    }

    @Override
    public void setData(List<Profile> users) {
        // The caller's list is kept by reference, so getItemCount always reads its current size.
        this.users = users;
        // The new list can be longer (paging) or shorter (a new search), so every item is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the one view type; size changes come only from the span params set
        // in onBindViewHolder.
        return ITEM_TYPE_NORMAL;
    }
}
