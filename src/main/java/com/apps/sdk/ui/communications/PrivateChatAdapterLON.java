/*
 * Groups consecutive messages from the same sender by giving each row a background shape (single,
 * top, middle or bottom) before the normal private-chat binding runs. Every item view must
 * implement TypedBackgroundItem. Senders are compared by reference, so rows group only when they
 * share the same Profile object, and two null senders also count as the same.
 */
package com.apps.sdk.ui.communications;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.apps.sdk.ui.widget.communication.TYPE_MESSAGE;
import com.apps.sdk.ui.widget.communication.TypedBackgroundItem;

public class PrivateChatAdapterLON extends PrivateChatAdapter{

    public PrivateChatAdapterLON(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TypedBackgroundItem bgItem = (TypedBackgroundItem) holder.itemView;
        bgItem.setBackgroundType(getBackgroundType(position));

        super.onBindViewHolder(holder, position);
    }

    /**
     * Example with senders A, A, B: row 0 is TOP, row 1 is BOTTOM and row 2 is SINGLE.
     */
    protected TYPE_MESSAGE getBackgroundType(int position) {
        if (hasNextFromSameUser(position) && hasPreviousFromSameUser(position)) {
            return TYPE_MESSAGE.MIDDLE;
        } else if (hasPreviousFromSameUser(position)) {
            return TYPE_MESSAGE.BOTTOM;
        } else if (hasNextFromSameUser(position)) {
            return TYPE_MESSAGE.TOP;
        }
        return TYPE_MESSAGE.SINGLE;
    }

    private boolean hasNextFromSameUser(int position) {
        // The last row has no next row, which also covers an empty list.
        if (position >= items.size() - 1) {
            return false;
        }
        return getItem(position).getSender() == getItem(position + 1).getSender();
    }

    private boolean hasPreviousFromSameUser(int position) {
        if (position <= 0) {
            return false;
        }
        return getItem(position).getSender() == getItem(position - 1).getSender();
    }
}
