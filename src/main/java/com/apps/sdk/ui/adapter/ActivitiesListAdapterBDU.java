/*
 * Activities adapter variant whose items are ActivityListItemLinesBDU views that show media; a tap
 * on the item or on any of its media goes through performItemClick. Unlike the base adapter it
 * sets no long-click listener, no layout params and no deletion marking.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.model.NotificationData;
import com.apps.sdk.ui.widget.HorizontalPhotoContainer;
import com.apps.sdk.ui.widget.activity.ActivityListItem;
import com.apps.sdk.ui.widget.activity.ActivityListItemLinesBDU;

import java.util.List;

import tn.network.core.models.data.Media;

public class ActivitiesListAdapterBDU extends ActivitiesListAdapter {

    public ActivitiesListAdapterBDU(Context context, List<NotificationData> activities, List<Integer> checkedItems) {
        super(context, activities, checkedItems);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The UI constructor must return an ActivityListItemLinesBDU here, because both the view
        // holder and onBindViewHolder cast to that type.
        ActivityListItem view = application.getUiConstructor().createActivitiesItem();
        view.setOnClickListener(onClickListener);
        return new ActivitiesListBDUViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ActivityListItemLinesBDU view = (ActivityListItemLinesBDU) viewHolder.itemView;
        // The notification is chosen by getAdapterPosition rather than by the position argument,
        // while the tag below still stores the argument.
        NotificationData notification = activities.get(viewHolder.getAdapterPosition());
        view.bindNotification(notification, viewHolder.getAdapterPosition());
        view.setTag(position);
        /* a tap on a media item acts as a click on the whole item */
        view.setListener(new HorizontalPhotoContainer.MediaClickListener() {
            @Override
            public void onMediaClick(Media media) {
                // The position is read when the media is tapped, not when the view is bound, so it
                // reflects inserts or removals made since binding.
                performItemClick(view, viewHolder.getAdapterPosition(), 0);
            }
        });
    }

    /**
     * Keeps a typed reference to the item view so that callers of getItemView need no cast.
     */
    private static class ActivitiesListBDUViewHolder extends RecyclerView.ViewHolder {
        private ActivityListItemLinesBDU itemView;

        ActivitiesListBDUViewHolder(View itemView) {
            super(itemView);
            this.itemView = (ActivityListItemLinesBDU) itemView;
        }

        public ActivityListItemLinesBDU getItemView() {
            return itemView;
        }
    }
}
