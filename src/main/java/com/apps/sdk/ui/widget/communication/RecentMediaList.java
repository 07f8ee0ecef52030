/*
 * Shows a grid of recent photos and videos (RecentMedia items) that the user can tap to pick one.
 * loadRecentList queues the media types to fetch: VIDEO, then PHOTO, each only if its show flag is
 * set. loadMedia hands the types one at a time to LoadMediasTask, together with recentMedias and
 * this list as callback. onRecentMediaLoaded starts the next type, or once the queue is empty
 * sorts the combined list and installs an adapter. Photo thumbnails load through the default
 * Picasso. Video thumbnails load through a private Picasso instance with a VideoRequestHandler,
 * built on construction or attach and shut down on detach. The selection is kept in selectedId and
 * recentMedia and reported to the listener.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.manager.LoadMediasTask;
import com.apps.sdk.model.RecentMedia;
import com.apps.sdk.network.VideoRequestHandler;
import com.apps.sdk.ui.decorators.SidePaddingItemSpacingDecorator;
import com.apps.sdk.ui.widget.SquareImageViewByWidth;
import com.apps.sdk.util.ScreenUtils;
import com.apps.sdk.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentMediaList extends BaseRecentMediaList {
    /**
     * Side length in pixels of each square thumbnail; computed once in init from the screen width.
     */
    protected int imageSize;
    /**
     * Multiplier on the decoration padding that is taken off each cell's width.
     */
    private static final double IMAGE_CROP_RATE = 1.5;
    private static final int SPAN_COUNT = 3;
    /**
     * Used on tablets whatever the orientation; phones use SPAN_COUNT.
     */
    private static final int SPAN_COUNT_LANDSCAPE = 6;
    private RecentMediaListener listener;
    /**
     * -1 means nothing is selected; otherwise it is compared with RecentMedia.getId().
     */
    private int selectedId = -1;
    /**
     * The currently picked item, kept in step with selectedId, and null when nothing is picked.
     */
    private RecentMedia recentMedia;
    private boolean showPhoto = true;
    private boolean showVideo = true;
    /**
     * Queue of media types still to load. loadMedia consumes it from the front, so an empty queue
     * means the last load has finished.
     */
    private List<RecentMedia.MediaType> recentMediaList = new ArrayList<>();

    /**
     * Takes effect only on the next loadRecentList, because the type queue is built there.
     */
    public void setShowPhoto(boolean showPhoto) {
        this.showPhoto = showPhoto;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public boolean isShowPhoto() {
        return showPhoto;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public RecentMediaList(Context context) {
        super(context);
        // The videoRequestHandler field initializer has already run at this point, after
        // super(context), so the handler passed here is non-null.
        picassoInstance = new Picasso.Builder(context.getApplicationContext())
                .addRequestHandler(videoRequestHandler).build();
    }

    public void setListener(RecentMediaListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the instance after onDetachedFromWindow shut it down, so a view that is
        // detached and attached again can still load videos.
        if (picassoInstance == null) {
            picassoInstance = new Picasso.Builder(getContext().getApplicationContext())
                    .addRequestHandler(videoRequestHandler).build();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Shuts the private instance down and nulls it, so the next attach builds a fresh one.
        if (picassoInstance != null) {
            picassoInstance.shutdown();
            picassoInstance = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void init() {
        // Cell width minus a share of the padding. For example, a 1080 px screen with 3 spans and
        // 12 px padding gives 360 - (int)(1.5*12) = 342.
        imageSize = (Utils.getScreenWidth(application) / getSpanCount()) - (int) (IMAGE_CROP_RATE * getDecorationPadding());
        GridLayoutManager layoutManager = new GridLayoutManager(application, getSpanCount());
        addItemDecoration(new SidePaddingItemSpacingDecorator(getDecorationPadding()));
        setLayoutManager(layoutManager);
        // Forwards each scroll's dy and the current vertical offset; a listener must be set before
        // the grid can scroll.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                listener.onScrolled(dy, computeVerticalScrollOffset());
            }
        });
    }

    private int getSpanCount() {
        if (ScreenUtils.isTablet(application)) {
            return SPAN_COUNT_LANDSCAPE;
        } else {
            return SPAN_COUNT;
        }
    }

    protected int getDecorationPadding() {
        // Spacing in pixels, used both by the item decorator and in the imageSize calculation.
        return application.getResources().getDimensionPixelSize(R.dimen.Communication_Chat_RecentMedia_Item_Padding);
    }

    @Override
    public void show() {
        // Every call reloads from scratch; nothing from an earlier load is reused.
        loadRecentList();
    }

    @Override
    public void hide() {
    }

    protected RecentMediaAdapter getCurrentAdapter() {
        // The adapter keeps a reference to the shared recentMedias list rather than its own list.
        return new RecentMediaAdapter(recentMedias);
    }

    @Override
    protected void loadRecentList() {
        // The adapter is detached before the list is cleared, so no bound adapter sees the list
        // being emptied.
        setAdapter(null);
        recentMedias.clear();
        recentMediaList.clear();
        prepareMediaList();
        // If both show flags are false the queue is empty, no task starts and the grid stays
        // without an adapter.
        if (!recentMediaList.isEmpty()) {
            loadMedia();
        }
    }

    private void prepareMediaList() {
        if (showVideo) {
            recentMediaList.add(RecentMedia.MediaType.VIDEO);
        }
        if (showPhoto) {
            recentMediaList.add(RecentMedia.MediaType.PHOTO);
        }
    }

    /**
     * With both types shown, the flow is: VIDEO task, callback, PHOTO task, callback with an empty
     * queue, then sort and show.
     */
    @Override
    public void onRecentMediaLoaded(RecentMedia.MediaType mediaType) {
        if (!recentMediaList.isEmpty()) {
            loadMedia();
        } else {
            if (!recentMedias.isEmpty()) {
                // Puts the combined videos and photos in the reverse of RecentMedia's natural
                // ordering.
                Collections.sort(recentMedias, Collections.<RecentMedia>reverseOrder());
                setAdapter(getCurrentAdapter());
            } else {
                hide();
            }
        }
    }

    private void loadMedia() {
        new LoadMediasTask.Builder(application)
                .setRecentMedias(recentMedias)
                .setCallback(this)
                .setMediaType(recentMediaList.remove(0))
                .create().execute();
    }

    /**
     * Changes only which item shows the check mark on its next bind; recentMedia is not updated.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public RecentMedia getRecentMedia() {
        return recentMedia;
    }

    /**
     * Package-private; null between a detach and the next attach.
     */
    Picasso picassoInstance;
    private VideoRequestHandler videoRequestHandler = new VideoRequestHandler();

    public class RecentMediaAdapter extends RecyclerView.Adapter<RecentMediaList.RecentMediaAdapter.RecentMediaListViewHolder> {

        private List<RecentMedia> recentMedias;

        protected RecentMediaAdapter(List<RecentMedia> recentMedias) {
            this.recentMedias = recentMedias;
        }

        @Override
        public RecentMediaList.RecentMediaAdapter.RecentMediaListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecentMediaListViewHolder(LayoutInflater.from(application).inflate(R.layout.item_recent_media, parent, false));
        }

        @Override
        public void onBindViewHolder(RecentMediaList.RecentMediaAdapter.RecentMediaListViewHolder holder, int position) {
            // Uses the holder's adapter position rather than the position argument.
            final RecentMedia currentMedia = recentMedias.get(holder.getRealPosition());
            String path = currentMedia.getUri().toString();
            final Drawable placeHolderDrawable = AppCompatDrawableManager.get()
                    .getDrawable(application, R.drawable.search_dummy_small);

            // Photos load through the shared default Picasso, while videos need the private
            // instance that has the video handler registered.
            if (currentMedia.getMediaType() == RecentMedia.MediaType.PHOTO) {
                Picasso.with(getContext())
                        .load(path)
                        .placeholder(R.color.Lon_Profile_Progress_Image_Color)
                        .resize(imageSize, imageSize)
                        .centerCrop()
                        .into(holder.mediaView);
                holder.videoIcon.setVisibility(INVISIBLE);

            } else {
                // Builds "<scheme>:<path>" from the handler's scheme so the request is meant for
                // videoRequestHandler; picassoInstance must be non-null, which holds while the
                // view is attached.
                picassoInstance.load(videoRequestHandler.getSchemeVideo() + ":" + path)
                        .placeholder(R.color.Lon_Profile_Progress_Image_Color)
                        .resize(imageSize, imageSize)
                        .centerCrop()
                        .into(holder.mediaView);
                holder.videoIcon.setVisibility(VISIBLE);
            }

            // The check mark reflects selectedId at bind time only, so changes reach the screen
            // through a rebind.
            if (currentMedia.getId() == selectedId) {
                holder.checkMark.setImageResource(R.drawable.ic_mark_bdu);
            } else {
                holder.checkMark.setImageResource(R.drawable.ic_mark_bdu_unselected);
            }

            holder.mediaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected item clears the selection and reports false; tapping
                    // any other item selects it and reports true.
                    if (selectedId == currentMedia.getId()) {
                        recentMedia = null;
                        selectedId = -1;
                        listener.onRecentMediaClick(false);
                    } else {
                        recentMedia = currentMedia;
                        selectedId = currentMedia.getId();
                        listener.onRecentMediaClick(true);
                    }
                    // Rebinds every row so the previously selected item's check mark is turned off
                    // too.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return recentMedias.size();
        }

        public class RecentMediaListViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView videoIcon;
            AppCompatImageView checkMark;
            SquareImageViewByWidth mediaView;

            public RecentMediaListViewHolder(View itemView) {
                super(itemView);
                checkMark = (AppCompatImageView) itemView.findViewById(R.id.check_mark);
                videoIcon = (AppCompatImageView) itemView.findViewById(R.id.video_icon);
                mediaView = (SquareImageViewByWidth) itemView.findViewById(R.id.media_thumb);
            }

            public int getRealPosition() {
                return getAdapterPosition();
            }
        }
    }

    public interface RecentMediaListener {
        void onScrolled(int dy, int offset);

        /**
         * isOn is true when a tap selected an item and false when it cleared the selection.
         */
        void onRecentMediaClick(boolean isOn);
    }
}
