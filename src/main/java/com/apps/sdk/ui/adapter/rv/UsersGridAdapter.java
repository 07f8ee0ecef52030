/*
 * Base adapter for grids of user profiles. Subclasses build each cell in createItem. Binding hands
 * the profile at that position to the cell through IUserContainer, so every cell view must
 * implement that interface or the cast in initUser fails. setData swaps in a new list and redraws
 * everything.
 */
package com.apps.sdk.ui.adapter.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.ui.fragment.IDataContainer;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public abstract class UsersGridAdapter extends RecyclerView.Adapter implements IDataContainer<Profile> {

    protected final String TAG = "UsersGridAdapter";
    protected LayoutInflater inflater;
    protected DatingApplication application;
    protected List<Profile> users;

    public UsersGridAdapter(Context context, List<Profile> users) {
        this.users = users;
        application = (DatingApplication) context.getApplicationContext();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty, so no position is bound while users is null.
        return users != null ? users.size() : 0;
    }

    protected Profile getUser(int position) {
        return users.get(position);
    }

    @Override
    public void setData(List<Profile> users) {
        // The list is held by reference, not copied; notifyDataSetChanged rebinds every visible
        // cell.
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserGridViewHolder(createItem(viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        initUser(holder, position);
    }

    protected void initUser(RecyclerView.ViewHolder holder, int position) {
        Profile user = getUser(position);
        IUserContainer userContainer = (IUserContainer) holder.itemView;
        userContainer.bindUser(user);
    }

    protected abstract View createItem(int viewType);

    /**
     * The one-argument constructor replaces the view's layout params with full width and wrapped
     * height; the other applies the caller's params.
     */
    public static class UserGridViewHolder extends RecyclerView.ViewHolder {
        public UserGridViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        public UserGridViewHolder(View itemView, ViewGroup.LayoutParams params) {
            super(itemView);
            itemView.setLayoutParams(params);
        }
    }

}
