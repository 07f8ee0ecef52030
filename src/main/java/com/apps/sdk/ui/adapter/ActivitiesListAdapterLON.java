/*
 * Activities adapter variant that groups notifications under day headers and lets its rows take
 * part in swipe-to-delete. Both the header id and the header title come from DateTimeUtils.getDay
 * applied to each notification's time, so notifications with the same day text share a header. Its
 * view holder reports its position to the swipe callback through getAdapterRealPosition.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.model.NotificationData;
import com.apps.sdk.ui.adapter.rv.swipetodelete.SwipeToDeleteCallBack;
import com.apps.sdk.ui.widget.activity.ActivityListItem;
import com.apps.sdk.util.DateTimeUtils;

import java.util.List;

public class ActivitiesListAdapterLON extends ActivitiesListAdapter {
    private DateTimeUtils dateTimeUtils = DateTimeUtils.getInstance();

    public ActivitiesListAdapterLON(Context context, List<NotificationData> activities, List<Integer> checkedItems) {
        super(context, activities, checkedItems);
    }

    public int getAdapterRealPosition(RecyclerView.ViewHolder holder) {
        // Returns RecyclerView.NO_POSITION (-1) when the holder has no current adapter position,
        // for example after its item was removed.
        return holder.getAdapterPosition();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ActivityListItem view = application.getUiConstructor().createActivitiesItem();
        view.setOnClickListener(onClickListener);
        return new ActivitiesListLONViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds like the base adapter but never consults checkedItems, so no row is shown as
        // marked for deletion.
        NotificationData notification = getItem(position);
        ActivityListItem view = (ActivityListItem) holder.itemView;
        view.setTotalItemsCount(getItemCount());
        view.bindNotification(notification, position);
        view.setTag(position);
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the hash of the day text. For example, two notifications whose times give the
        // same getDay string get the same id and fall under one header.
        return dateTimeUtils.getDay(activities.get(position).getTime()).hashCode();
    }

    @Override
    protected String getHeaderTitle(int position) {
        return dateTimeUtils.getDay(activities.get(position).getTime());
    }

    /**
     * Non-static so that getRealPosition can call the enclosing adapter's getAdapterRealPosition.
     */
    private class ActivitiesListLONViewHolder extends RecyclerView.ViewHolder implements SwipeToDeleteCallBack.SwipeableViewHolder {
        private ActivityListItem itemView;

        ActivitiesListLONViewHolder(View itemView) {
            super(itemView);
            this.itemView = (ActivityListItem) itemView;
        }

        public ActivityListItem getItemView() {
            return itemView;
        }

        @Override
        public int getRealPosition() {
            return getAdapterRealPosition(this);
        }
    }
}
