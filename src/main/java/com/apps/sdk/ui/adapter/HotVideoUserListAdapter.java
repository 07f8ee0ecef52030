/*
 * Extends the horizontal user list with an extra first cell that opens video upload. Position 0 is
 * always the upload cell and every later position p shows profile p minus 1, so getItemCount adds
 * one and onBindViewHolder shifts the position before handing it to the parent's binding.
 */
package com.apps.sdk.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class HotVideoUserListAdapter extends HorizontalUserListAdapter {

    /**
     * View type ids: 0 for the leading upload cell, 1 for every user cell.
     */
    private final int TYPE_ADD_PHOTO_ITEM = 0;
    private final int TYPE_USER_ITEM = TYPE_ADD_PHOTO_ITEM + 1;

    public HotVideoUserListAdapter(DatingApplication application, List<Profile> users) {
        super(application, users);
    }

    @Override
    public int getItemCount() {
        // With an empty profile list this returns 1, so the upload cell still appears.
        return super.getItemCount() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD_PHOTO_ITEM) {
            View view = LayoutInflater.from(application).inflate(R.layout.list_item_add_video, parent, false);
            return new RecyclerView.ViewHolder(view) {};
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD_PHOTO_ITEM) {
            View itemView = holder.itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    application.getFragmentMediator().showVideoUpload();
                }
            });
        } else {
            // Example: position 3 binds users.get(2); the parent's click handler captures that
            // profile, so taps open the shifted item.
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? TYPE_ADD_PHOTO_ITEM : TYPE_USER_ITEM;
    }
}
