/*
 * Feeds a RecyclerView with one ActivityListItem per NotificationData from a list the caller
 * supplies, plus a caller-owned list of checked indices that marks items for deletion. Item views
 * come from the application's UI constructor. Each bound view stores its position in its tag, and
 * the shared click and long-click listeners read that tag and pass it on to AdapterView-style
 * listeners with a null parent and id 0. Subclasses reuse the fields, getItem and performItemClick
 * while replacing how views are created and bound.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.model.NotificationData;
import com.apps.sdk.ui.adapter.rv.HeadersAdapter;
import com.apps.sdk.ui.fragment.child.ActivitiesListFragment;
import com.apps.sdk.ui.widget.activity.ActivityListItem;

import java.util.List;

public class ActivitiesListAdapter extends HeadersAdapter {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final List<NotificationData> activities;
    protected DatingApplication application;
    protected AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;
    /**
     * Holds indices into activities, not adapter positions. An item shows as marked for deletion
     * when its index in activities is in this list, and the list is read on every bind.
     */
    protected List<Integer> checkedItems;
    private ActivitiesListFragment.State state = ActivitiesListFragment.State.NORMAL;

    public ActivitiesListAdapter(Context context, List<NotificationData> activities, List<Integer> checkedItems) {
        this.context = context;
        application = (DatingApplication) context.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activities = activities;
        this.checkedItems = checkedItems;
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    @Override
    protected long getHeaderId(int position) {
        // Every position yields header id 0 and, below, a null title, so all items share one
        // header id.
        return 0;
    }

    @Override
    protected String getHeaderTitle(int position) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ActivityListItem view = application.getUiConstructor().createActivitiesItem();
        view.setOnClickListener(onClickListener);
        // The long-click listener is attached only if one was set before this view was created;
        // views built earlier get no long-click handling even if a listener is set later.
        if (onItemLongClickListener != null) {
            view.setOnLongClickListener(onLongClickListener);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationData notification = getItem(position);
        ActivityListItem view = (ActivityListItem) holder.itemView;
        view.setTotalItemsCount(getItemCount());
        view.bindNotification(notification, position);
        // Looks the notification up with indexOf, which matches by equals and takes the first
        // match, then tests that index against checkedItems; for a list of distinct items this
        // index equals position.
        view.setItemToDelete(checkedItems.contains(activities.indexOf(notification)));
        // The tag carries the bound position, which onClickListener and onLongClickListener cast
        // back to int.
        view.setTag(position);
    }

    public NotificationData getItem(int position) {
        return activities.get(position);
    }

    public ActivitiesListFragment.State getState() {
        return state;
    }

    public void setState(ActivitiesListFragment.State state) {
        this.state = state;
    }

    public List<NotificationData> getItems() {
        return activities;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    protected final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int position = (int) v.getTag();
            performItemClick(v, position, 0);
        }
    };

    public void performItemClick(View view, int position, long id) {
        // Passes a null AdapterView as the parent. onItemClickListener must be set before any item
        // is tapped, because it is called directly.
        onItemClickListener.onItemClick(null, view, position, id);
    }

    private final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final int position = (int) v.getTag();
            onItemLongClickListener.onItemLongClick(null, v, position, 0);
            // Returning true consumes the long press, so no ordinary click fires after it.
            return true;
        }
    };
}
