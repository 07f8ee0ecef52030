/*
 * Shows a chat list in the toolbar that marks the chat whose id matches currentChatId. Each row is
 * built as a ToolbarChatListItem, and after the parent binds a row, its selection view and tooltip
 * are made visible only for the matching chat, which is also stored as selectedItem. Swipe
 * listeners are turned off for these rows.
 */
package com.apps.sdk.ui.brick.communicationsflat.toolbar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.ui.adapter.rv.swipetodelete.PrivateChatListAdapter;
import com.apps.sdk.ui.widget.communication.PrivateChatListItem;
import com.apps.sdk.ui.widget.communication.ToolbarChatListItem;

public class ToolbarChatsListAdapter extends PrivateChatListAdapter {
    private String currentChatId;
    private View container;
    private View tooltip;


    public ToolbarChatsListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final PrivateChatListItem item = createItemView();
        return new ChatListItemHolder(item);
    }

    private PrivateChatListItem createItemView() {
        return new ToolbarChatListItem(context);
    }

    public String getCurrentChatId() {
        return currentChatId;
    }

    public void setCurrentChatId(String currentChatId) {
        this.currentChatId = currentChatId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // container and tooltip are overwritten on every bind, so they only ever point at the
        // views of the row bound most recently.
        container = holder.itemView.findViewById(R.id.selectionView);
        tooltip = holder.itemView.findViewById(R.id.tooltip);

            // equals is called on the row's chat id with the stored id as argument, so while
            // currentChatId is null no row matches and every row is left unmarked.
            if (items.get(position).getChatId().equals(getCurrentChatId())) {
                container.setVisibility(View.VISIBLE);
                tooltip.setVisibility(View.VISIBLE);
                selectedItem = items.get(position);
            } else {
                // INVISIBLE rather than GONE keeps the space the markers take, so selected and
                // unselected rows lay out at the same size.
                container.setVisibility(View.INVISIBLE);
                tooltip.setVisibility(View.INVISIBLE);
            }

    }

    @Override
    public boolean isNeedToSetSwipeListener() {
        return false;
    }
}
