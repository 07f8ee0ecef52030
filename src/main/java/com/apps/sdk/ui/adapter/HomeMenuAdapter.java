/*
 * Side-menu adapter with one extra row on top. Adapter position 0 shows a header view supplied by
 * the caller, and every other position p maps to data index p - 1. Each data entry becomes a
 * banner from the UI constructor when its type is "BANNER", and otherwise an inflated menu row
 * with an icon, a title and an animated counter. One selected position, kept in adapter
 * coordinates, is changed by taps or setItemChecked and applied to every row on the next full
 * rebind.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.manager.AnimationManager;
import com.apps.sdk.model.SlideMenuItem;
import com.apps.sdk.ui.widget.banner.SideBanner;
import com.apps.sdk.util.Debug;

import java.util.List;

public class HomeMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Largest counter value shown as a number; anything larger is shown as "99+".
     */
    private final int MAX_COUNT = 99;
    private final int TYPE_MENU_ITEM = 0;
    private final int TYPE_BANNER = 1;
    private final int TYPE_HEADER = 2;
    private final int HEADER_SIZE = 1;
    private final int HEADER_POSITION = 0;

    /**
     * Counted in adapter positions, including the header. It starts at 0, which is the header's
     * position, until a tap or setItemChecked changes it.
     */
    private int selectedItemPosition;
    private List<SlideMenuItem> data;
    private OnItemClickListener listener;
    private DatingApplication application;
    private View header;
    private final AnimationManager animationManager;

    public HomeMenuAdapter(Context context, List<SlideMenuItem> data, View header) {
        application = (DatingApplication) context.getApplicationContext();
        this.data = data;
        this.header = header;
        animationManager = application.getAnimationManager();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_MENU_ITEM:
                View view = LayoutInflater.from(application).inflate(R.layout.side_menu_item, parent, false);
                return new ListItemsHolder(view);
            case TYPE_BANNER:
            // Any view type other than the menu item and header types falls through to here and
            // gets a banner.
            default:
                SideBanner bannerView = application.getUiConstructor().createSideMenuBannerItem();
                return new BannerItemsHolder(bannerView);
            case TYPE_HEADER:
                // Every header holder wraps the same header View passed to the constructor; only
                // position 0 uses this type.
                return new HeaderHolder(header);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == TYPE_MENU_ITEM) {
            ListItemsHolder itemsHolder = (ListItemsHolder) holder;
            itemsHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, application.getResources().getDimension(R.dimen.SideMenu_Item_TextSize_BDU));
            itemsHolder.title.setTextColor(application.getResources().getColor(R.color.SideMenu_Item_TextColor_BDU));
            // Shifts by HEADER_SIZE: position 1 reads data.get(0).
            SlideMenuItem item = data.get(position - HEADER_SIZE);
            // An icon of -1 means no icon, and the image view is then left untouched.
            if (item.getIcon() != -1) {
                itemsHolder.icon.setImageResource(item.getIcon());
            }
            itemsHolder.title.setText(item.getTitle());
            setCounter(item, itemsHolder);
        }
        // The listener captures the bound position. A tap stores it as selected and reports
        // getPositionInList(position); for example, a tap on position 4 reports 3 and a tap on the
        // header reports -1. notifyDataSetChanged then rebinds every row so the selected state
        // moves. Taps do nothing while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    selectedItemPosition = position;
                    listener.onItemClick(v, getPositionInList(position));
                    notifyDataSetChanged();
                }
            }
        });
        if (position == selectedItemPosition) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == HEADER_POSITION) {
            return TYPE_HEADER;
        }
        // Only non-header positions reach here, so the data lookup never uses index -1.
        if ("BANNER".equals(data.get(getPositionInList(position)).getType())) {
            return TYPE_BANNER;
        } else {
            return TYPE_MENU_ITEM;
        }
    }

    private void setCounter(SlideMenuItem item, ListItemsHolder holder) {
        int value = item.getCounter();
        // Positive counts are shown capped and animated. Zero or negative counts hide the counter
        // with INVISIBLE, which keeps its space, and cancel any running animation.
        if (value > 0) {
            holder.counter.setText(getMaxCounter(value));
            holder.counter.setVisibility(View.VISIBLE);
            if (holder.counter == null) {
                Debug.logToCrashlytics(application, new Exception("try to animate null counter view"));
            }
            animationManager.animateCounter(holder.counter);
        } else {
            holder.counter.setVisibility(View.INVISIBLE);
            animationManager.cancelCounterAnimation(holder.counter);
        }
    }

    private String getMaxCounter(int maxCounterValue) {
        // For example, 150 gives "99+" and 99 gives "99".
        if (maxCounterValue > MAX_COUNT) {
            return MAX_COUNT + "+";
        } else {
            return String.valueOf(maxCounterValue);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the data size, so an empty data list still yields the header row.
        return data.size() + HEADER_SIZE;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        listener = clickListener;
    }

    public void setItemChecked(int position) {
        // Takes a data index and converts it to an adapter position: setItemChecked(2) selects
        // position 3.
        selectedItemPosition = position + HEADER_SIZE;
        notifyDataSetChanged();
    }

    public int getPositionInList(int position) {
        return position - HEADER_SIZE;
    }

    static class BannerItemsHolder extends RecyclerView.ViewHolder {

        public BannerItemsHolder(View itemView) {
            super(itemView);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    static class ListItemsHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView counter;
        public ImageView icon;

        public ListItemsHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            icon = (ImageView) itemView.findViewById(R.id.menu_item_icon_left);
            title = (TextView) itemView.findViewById(R.id.menu_item_title);
            counter = (TextView) itemView.findViewById(R.id.menu_item_counter);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
