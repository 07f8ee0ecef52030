/*
 * Lists matched users from an internal list that setMatches refills and redraws. Views come from
 * the application's UI constructor through createItem, a hook that MatchesGridAdapter overrides
 * together with onBindViewHolder. The bind step casts the view to MatchesListItem, so any subclass
 * that overrides one of these two methods must match the view type in the other.
 */
package com.apps.sdk.ui.adapter.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.interfaces.IMatchesListContainer;
import com.apps.sdk.ui.widget.matches.MatchesListItem;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.MatchesUser;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class MatchesListAdapter extends RecyclerView.Adapter implements IMatchesListContainer {

    protected DatingApplication application;

    private List<MatchesUser> matchesList = new ArrayList<>();

    public MatchesListAdapter(Context context) {
        application = (DatingApplication) context.getApplicationContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = createItem();
        itemView.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        // ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(itemView) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MatchesUser user = getItem(position);
        ((MatchesListItem) holder.itemView).bindMatchUser(user);
    }

    protected View createItem() {
        return application.getUiConstructor().createMatchesListItem();
    }

    @Override
    public int getItemCount() {
        return matchesList.size();
    }

    protected MatchesUser getItem(int position) {
        return matchesList.get(position);
    }

    @Override
    public void setMatches(List<MatchesUser> usersList) {
        // Copies the given users in, so later changes to the caller's list don't reach the
        // adapter; a null list makes addAll throw.
        matchesList.clear();
        matchesList.addAll(usersList);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions.
        return position;
    }
}
