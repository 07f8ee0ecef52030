/*
 * Gives the LON grouping a helper that applies the computed background shape through
 * BaseChatMessageItem instead of TypedBackgroundItem.
 */
package com.apps.sdk.ui.communications;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.apps.sdk.ui.widget.communication.BaseChatMessageItem;

public class PrivateChatAdapterVID extends PrivateChatAdapterLON {
    public PrivateChatAdapterVID(Context context) {
        super(context);
    }

    protected void setBackgroundType(RecyclerView.ViewHolder holder, int position) {
        final BaseChatMessageItem item = (BaseChatMessageItem) holder.itemView;
        item.setBackgroundType(getBackgroundType(position));
    }
}
