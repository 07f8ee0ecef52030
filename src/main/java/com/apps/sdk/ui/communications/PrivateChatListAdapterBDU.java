/*
 * Replaces swipe-to-delete in the chat list with long-press deletion: swipe handling is turned
 * off, and a long press marks the row for pending removal.
 */
package com.apps.sdk.ui.communications;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apps.sdk.ui.adapter.rv.swipetodelete.PrivateChatListAdapter;
import com.apps.sdk.ui.widget.communication.PrivateChatListItem;

public class PrivateChatListAdapterBDU extends PrivateChatListAdapter {

    public PrivateChatListAdapterBDU(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);

        ((PrivateChatListItem) viewHolder.itemView).listItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                notifyItemChanged(viewHolder.getAdapterPosition());
                pendingRemoval(getAdapterRealPosition(viewHolder));

                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
    }

    @Override
    public boolean isNeedToSetSwipeListener() {
        return false;
    }
}
