/*
 * Adapter that shows chat rooms from a list it keeps by reference. The owning fragment refills
 * that same list and then calls notifyDataSetChanged. One row may be highlighted through
 * selectedPosition.
 */
package com.apps.sdk.ui.communications;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.ui.widget.communication.ChatRoomListItem;

import java.util.List;

import tn.network.core.models.data.chatrooms.RoomInfo;

public class ChatRoomListAdapter extends RecyclerView.Adapter {
    private DatingApplication application;

    protected List<RoomInfo> items;
    /**
     * -1 means no row is highlighted. Any index outside the list likewise matches no row.
     */
    protected int selectedPosition = -1;

    public ChatRoomListAdapter(Context context, List<RoomInfo> items) {
        application = (DatingApplication) context.getApplicationContext();
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatRoomListItem itemView = application.getUiConstructor().createRoomListItem();
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the item view.
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatRoomListItem itemView = (ChatRoomListItem) holder.itemView;
        RoomInfo item = items.get(position);
        // The row gets its position before the room data is bound.
        itemView.setItemPosition(position);
        itemView.bindRoom(item);
        itemView.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is needed so the previously highlighted row is rebound and loses its
        // highlight, not just the new one.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
