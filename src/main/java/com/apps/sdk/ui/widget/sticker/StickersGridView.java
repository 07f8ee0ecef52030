/*
 * Shows the available stickers in a vertical staggered grid, or a loading view until the
 * StickersManager reports them loaded. If the stickers are not ready at construction, or on
 * reattach while still loading, the view subscribes to the application event bus. On
 * BusEventStickersLoadedToCache it unsubscribes, reads the sticker codes and refreshes the
 * adapter. The registered flag keeps attach from subscribing twice, and detach always
 * unsubscribes. Each cell is a StickerView sized by the manager's ratio and filled by Picasso, and
 * a tap posts BusEventStickerClicked with that sticker's code.
 */
package com.apps.sdk.ui.widget.sticker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventStickerClicked;
import com.apps.sdk.events.BusEventStickersLoadedToCache;
import com.apps.sdk.manager.StickersManager;
import com.apps.sdk.ui.decorators.SidePaddingItemSpacingDecorator;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class StickersGridView extends FrameLayout {

    private View loadingView;
    private RecyclerView recyclerView;
    private StickersManager stickersManager;
    private DatingApplication application;
    /**
     * Starts empty, so getItemCount returns 0 and the grid draws nothing before loading finishes.
     */
    private List<String> stickers = Collections.emptyList();

    private RecyclerView.Adapter adapter;
    /**
     * True only between a register call and the next unregister made by this class.
     */
    private boolean registered;

    public StickersGridView(Context context) {
        super(context);
        init();
    }

    private void init() {

        inflate(getContext(), R.layout.view_stickers_grid, this);

        setBackgroundColor(getResources().getColor(R.color.Communication_SenderSection_Stickers_Bg));

        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        loadingView = findViewById(R.id.loading_view);

        recyclerView.setHasFixedSize(true);
        final int gridSize = getResources().getInteger(R.integer.Communications_Stickers_Grid_Columns);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(gridSize, StaggeredGridLayoutManager.VERTICAL);
        // Stickers have different heights, so this lets the layout manager shift items between
        // columns to close gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(layoutManager);
        SidePaddingItemSpacingDecorator offsetDecoration = new SidePaddingItemSpacingDecorator(getContext(), R.dimen.Stickers_Grid_Item_Gap);
        recyclerView.addItemDecoration(offsetDecoration);

        application = (DatingApplication) getContext().getApplicationContext();
        stickersManager = application.getStickersManager();

        adapter = new StickerAdapter();
        recyclerView.setAdapter(adapter);

        // When the stickers are already cached, the grid fills at once and no bus subscription is
        // made.
        if (stickersManager.isStickersLoaded()) {
            onStickersLoad();
        } else {
            showLoadingView(true);
            // Registration happens on this path and again on attach while loading, so the event
            // handler below runs only for views that are waiting for the stickers.
            application.getEventBus().register(this);
            registered = true;
        }
    }

    private void onStickersLoad() {
        // The adapter reads this field directly, so replacing the list and then notifying is
        // enough to redraw.
        stickers = stickersManager.getAvailableStickers();
        adapter.notifyDataSetChanged();
        showLoadingView(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a view still showing its loading view and not subscribed re-checks. A view detached
        // before loading finished subscribes again here, and one already filled is skipped.
        if (!registered && loadingView.getVisibility() == VISIBLE) {
            if (stickersManager.isStickersLoaded()) {
                onStickersLoad();
            } else {
                application.getEventBus().register(this);
                registered = true;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        registered = false;
        application.getEventBus().unregister(this);
    }

    // event bus
    public void onEventMainThread(BusEventStickersLoadedToCache event) {
        // Unsubscribing first means a later copy of the event does not reload this view.
        application.getEventBus().unregister(this);
        registered = false;
        onStickersLoad();
    }

    private void showLoadingView(boolean isLoading) {
        if (isLoading) {
            loadingView.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        } else {
            loadingView.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        }
    }

    private class StickerAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Each holder gets its own StickerView. Its height is fixed by the ratio set at bind
            // time.
            StickerView view = new StickerView(getContext());
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            StickerView stickerView = (StickerView) viewHolder.itemView;
            // The position indexes the code list, and the manager maps each code to an image URL
            // and a ratio.
            final String stickerCode = stickers.get(position);
            final String stickerUrl = stickersManager.getStickerByCode(stickerCode);
            // The ratio is set before loading because fit() waits for the view's measured size,
            // which this ratio decides.
            stickerView.setRatio(stickersManager.getStickerRatioByCode(stickerCode));
            Picasso.with(getContext())
                    .load(stickerUrl)
                    .fit()
                    .centerInside()
                    .into(stickerView);
            // The listener is set again on every bind, so a recycled view posts the code of the
            // sticker it now shows.
            stickerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    application.getEventBus().post(new BusEventStickerClicked(stickerCode));
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }
}
