/*
 * Binds a list of menu items to rows inflated from a layout chosen by the caller, and passes taps
 * on to one optional listener as adapter positions. The list is stored by reference, not copied.
 * The holder looks up the icon, title and counter views once per row. Icon and counter may be
 * missing from the layout and are then skipped, but the title must exist.
 */
package com.apps.sdk.module.firstscreenaction.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.model.SlideMenuItem;

import java.util.List;

/**
 * Rows of the home page menu: icon, title and counter of each item, from the item layout the
 * menu fragment names. A tap reports the item's position.
 */
public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.MenuItemHolder> {
    /**
     * Counters above this value show as "99+".
     */
    private static final int MAX_COUNT = 99;

    private final List<SlideMenuItem> items;
    private final int itemLayoutId;
    private final Context context;
    private OnItemClickListener listener;

    public HomeMenuAdapter(List<SlideMenuItem> items, int itemLayoutId, Context context) {
        this.items = items;
        this.itemLayoutId = itemLayoutId;
        this.context = context;
    }

    @Override
    public MenuItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent for layout params but not attached, as RecyclerView
        // requires.
        View view = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        return new MenuItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final MenuItemHolder holder, int position) {
        SlideMenuItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // Holders are reused, so each branch resets what an earlier item may have set.
        if (holder.icon != null) {
            // Items without an icon (0 or -1) leave the icon empty.
            if (item.getIcon() > 0) {
                holder.icon.setImageResource(item.getIcon());
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setImageDrawable(null);
            }
        }
        if (holder.counter != null) {
            int count = item.getCounter();
            if (count > 0) {
                // Example: 7 shows "7", 99 shows "99", and 150 shows "99+".
                holder.counter.setText(count > MAX_COUNT ? MAX_COUNT + "+" : String.valueOf(count));
                holder.counter.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the counter's space, so rows with and without
                // counts line up. This applies to zero and negative counts alike.
                holder.counter.setVisibility(View.INVISIBLE);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time instead of being captured at bind, so it stays
                // correct after items move. NO_POSITION, seen while a change is pending, is
                // ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemClick(adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class MenuItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView counter;

        MenuItemHolder(View itemView) {
            super(itemView);
            // findViewById gives null for an id the row layout lacks. onBindViewHolder checks icon
            // and counter for null, but not title.
            icon = (ImageView) itemView.findViewById(R.id.menu_item_icon_left);
            title = (TextView) itemView.findViewById(R.id.menu_item_title);
            counter = (TextView) itemView.findViewById(R.id.menu_item_counter);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
