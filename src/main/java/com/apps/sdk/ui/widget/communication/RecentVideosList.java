/*
 * Shows a grid of the device's recent videos with thumbnails and lets the user select at most one
 * of them. show() makes the grid visible and starts a LoadMediasTask that fills the shared
 * recentMedias list and calls back onRecentMediaLoaded, which either installs the adapter or hides
 * the grid when nothing was found. Thumbnails load through a private Picasso instance that routes
 * requests to videoRequestHandler. That instance is built in the constructor, shut down when the
 * view detaches, and rebuilt on the next attach. Selection lives in selectedId (-1 for none) and
 * selectedVideo, and the adapter reads both when drawing check marks.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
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
import com.apps.sdk.util.ScreenUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecentVideosList extends BaseRecentMediaList {

    private static final int SPAN_COUNT = 3;
    private static final int SPAN_COUNT_LANDSCAPE = 6;

    /**
     * Id of the checked video, or -1 when nothing is checked; the adapter compares each item's id
     * against it.
     */
    private int selectedId = -1;
    private RecentMediaClickListener recentMediaClickListener;

    /**
     * Set only by a click in the adapter, so setSelectedId alone leaves it unchanged.
     */
    private RecentMedia selectedVideo;

    private VideoRequestHandler videoRequestHandler = new VideoRequestHandler();

    Picasso picassoInstance;

    public RecentVideosList(Context context) {
        super(context);
        // Built on the application context with the video request handler added, so bound
        // thumbnails can be loaded from a video URI.
        picassoInstance = new Picasso.Builder(context.getApplicationContext())
                .addRequestHandler(videoRequestHandler).build();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The instance is nulled on detach, so a view that is detached and attached again needs a
        // new one here before binding.
        if (picassoInstance == null) {
            picassoInstance = new Picasso.Builder(getContext().getApplicationContext())
                    .addRequestHandler(videoRequestHandler).build();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (picassoInstance != null) {
            // Shutting down releases this private Picasso instance; nulling it lets
            // onAttachedToWindow know it must rebuild.
            picassoInstance.shutdown();
            picassoInstance = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void init() {
        // Landscape gives 6 columns and portrait gives 3, so a load of 9 videos fills two rows of
        // 6 and 3 in landscape, or three rows of 3 in portrait.
        setLayoutManager(new GridLayoutManager(getContext(), ScreenUtils
                .isLandscape(application) ? SPAN_COUNT_LANDSCAPE : SPAN_COUNT));
    }

    @Override
    protected void loadRecentList() {
        // The adapter holds the same list object as recentMedias, so it is detached before the
        // list is cleared and refilled by the task.
        setAdapter(null);
        recentMedias.clear();
        // The filter string asks for results in descending order, capped at MEDIA_MAX_COUNT;
        // results go into recentMedias and this view gets the callback.
        new LoadMediasTask.Builder(application)
                .setRecentMedias(recentMedias)
                .setCallback(this)
                .setMediaType(RecentMedia.MediaType.VIDEO)
                .setAdditionalQueryFilter(" DESC LIMIT " + MEDIA_MAX_COUNT)
                .create().execute();
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        loadRecentList();
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    public void setRecentVideoClickListener(RecentMediaClickListener recentMediaClickListener) {
        this.recentMediaClickListener = recentMediaClickListener;
    }

    @Override
    public void onRecentMediaLoaded(RecentMedia.MediaType type) {
        // An empty result hides the whole grid instead of showing an empty one.
        if (!recentMedias.isEmpty()) {
            setAdapter(new RecentVideosAdapter(recentMedias));
        } else {
            hide();
        }
    }

    public int getSelectedId() {
        return selectedId;
    }

    /**
     * Only redraws the check marks to match the new id; getSelectedVideo still returns the video
     * chosen by the last click.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Nullable
    public Uri getSelectedVideo() {
        if (selectedVideo != null) {
            return selectedVideo.getUri();
        }
        return null;
    }

    private class RecentVideosAdapter extends RecyclerView.Adapter {

        private List<RecentMedia> videos;

        public RecentVideosAdapter(List<RecentMedia> videos) {
            this.videos = videos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(application).inflate(R.layout
                    .item_recent_video, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final View view = holder.itemView;
            AppCompatImageView videoThumb = (AppCompatImageView) view.findViewById(R.id.video_thumb);
            AppCompatImageView checkMark = (AppCompatImageView) view.findViewById(R.id.check_mark);
            // The holder is an anonymous ViewHolder, so child views are looked up again on every
            // bind.
            final RecentMedia currentVideo = videos.get(position);

            Drawable placeholder = AppCompatDrawableManager.get().getDrawable(application, R
                    .drawable.search_dummy_small);
            // The load string is the handler's scheme, a colon, and the media URI, which lets the
            // registered videoRequestHandler pick up the request.
            picassoInstance.load(videoRequestHandler.getSchemeVideo() + ":" + currentVideo
                    .getUri()).placeholder(placeholder)
                    .into(videoThumb);

            // Every bind resets the mark, so recycled rows never keep the check of a video they
            // showed before.
            if (currentVideo.getId() == selectedId) {
                checkMark.setImageResource(R.drawable.ic_mark);
            } else {
                checkMark.setImageDrawable(null);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the checked video clears the selection, and clicking any other
                    // video moves it there.
                    if (selectedId == currentVideo.getId()) {
                        selectedId = -1;
                        selectedVideo = null;
                    } else {
                        selectedId = currentVideo.getId();
                        selectedVideo = currentVideo;
                    }
                    // A full refresh is needed because the previously checked row, anywhere in the
                    // grid, must lose its mark.
                    notifyDataSetChanged();
                    if (recentMediaClickListener != null) {
                        // The listener gets the clicked video's URI when it became selected, or
                        // null when the click cleared the selection.
                        recentMediaClickListener.onMediaClicked(selectedId != -1 ? currentVideo
                                .getUri() : null);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }

}
