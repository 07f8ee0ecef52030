/*
 * Shows a list of Profiles with an optional header and footer through the
 * HeaderRecyclerViewAdapter base class, building row views from the application's UI constructor.
 * Item rows use the video layout when the view type equals
 * BanneredSimpleListAdapter.TYPE_VIDEO_ITEM and the plain search layout otherwise, and each row
 * view is bound by casting it to IUserContainer.
 */
package com.apps.sdk.ui.adapter.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.interfaces.UserClickListener;
import com.karumi.headerrecyclerview.HeaderRecyclerViewAdapter;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class SimpleSearchListAdapter extends HeaderRecyclerViewAdapter<SimpleSearchListAdapter.SearchViewHolder, View, Profile, View> {

    protected LayoutInflater inflater;
    protected List<Profile> users;
    protected UserClickListener userClickListener;
    private DatingApplication application;

    public SimpleSearchListAdapter(Context context, List<Profile> users) {
        application = ((DatingApplication) context.getApplicationContext());
        inflater = LayoutInflater.from(context);
        this.users = users;
        // The list is kept in users and also passed to the base class through setItems.
        this.setItems(users);
    }

    @Override
    protected SearchViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == BanneredSimpleListAdapter.TYPE_VIDEO_ITEM) {
            itemView = createSearchVideoItem();
        } else {
            itemView = createSearchItem();
        }
        return new SearchViewHolder(itemView);
    }

    /**
     * Every item view produced by the UI constructor has to implement IUserContainer, or the cast
     * here throws.
     */
    @Override
    protected void onBindItemViewHolder(SearchViewHolder holder, int position) {
        ((IUserContainer) holder.itemView).bindUser(getItem(position));
    }

    @Override
    protected SearchViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the views returned by getHeader and getFooter instead of
        // building new ones.
        return new SearchViewHolder(this.getHeader());
    }

    @Override
    protected SearchViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(this.getFooter());
    }


    protected View createSearchItem() {
        return application.getUiConstructor().createSearchListItem();
    }

    protected View createSearchVideoItem() {
        return application.getUiConstructor().createSearchListVideoItem();
    }

    public void setUserClickListener(UserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder {

        public SearchViewHolder(View itemView) {
            super(itemView);
            // Forces full-width, content-height layout params so rows built by the UI constructor
            // fill the list's width.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
    }
}
