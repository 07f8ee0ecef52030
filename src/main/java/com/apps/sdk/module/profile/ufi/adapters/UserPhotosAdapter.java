/*
 * Fills a grid with at most five of a profile's media items, each shown as a UserPhotoItem. An
 * item's height comes from the screen width divided by spanCount. The fragment's span lookup sets
 * spanCount.
 */
package com.apps.sdk.module.profile.ufi.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.apps.sdk.R;
import com.apps.sdk.module.profile.ufi.view.UserPhotoItem;
import com.apps.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.profile.Profile;

public class UserPhotosAdapter extends RecyclerView.Adapter{

    /**
     * A profile with 8 photos shows 5, and one with 3 shows all 3.
     */
    private static final int MAX_ITEM_COUNT = 5;
    private Context context;
    /**
     * The constructor replaces this empty list with the profile's media list.
     */
    private List<Media> list = new ArrayList<>();
    private Profile user;
    private int spanCount;

    public UserPhotosAdapter(Context context, Profile user) {
        this.list = user.getMedia();
        this.context = context;
        this.user = user;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserPhotosViewHolder(new UserPhotoItem(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserPhotoItem v = ((UserPhotoItem)holder.itemView);
        v.bindPhoto(getItem(position));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With a screen width of 1080 and spanCount 3, the height is 360 minus the 4dp padding in
        // pixels. spanCount must be set before binding, since a zero value makes this division
        // throw ArithmeticException.
        params.height = Utils.getScreenWidth(context) / spanCount
                - context.getResources().getDimensionPixelSize(R.dimen.Padding_4dp);
        v.setLayoutParams(params);
        // The listener receives the profile and this media's id, so a tap can tell which photo was
        // chosen.
        v.initListener(user, getItem(position).getId());
    }

    public Media getItem(int position){
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return calculateItemCount();
    }

    private int calculateItemCount(){
        // Works as min(size, 5).
        return list.size() > MAX_ITEM_COUNT ? MAX_ITEM_COUNT : list.size();
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    private static class UserPhotosViewHolder extends RecyclerView.ViewHolder {
        UserPhotosViewHolder(View v) {
            super(v);
        }
    }
}
