/*
 * Shows a horizontal strip of recent photos. show makes the strip visible and starts one
 * LoadMediasTask for PHOTO items. The task gets a filter of " DESC LIMIT " plus MEDIA_MAX_COUNT,
 * along with recentMedias and this as callback. onRecentMediaLoaded then puts an adapter over
 * recentMedias, or hides the strip if the list is empty. Each thumbnail is loaded with Picasso at
 * a fixed size from a dimension resource. A tap on a thumbnail passes its URI to the click
 * listener, if one is set.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.manager.LoadMediasTask;
import com.apps.sdk.model.RecentMedia;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecentPhotosList extends BaseRecentMediaList {

    /**
     * Optional; when it is null, taps are ignored.
     */
    private RecentMediaClickListener recentMediaClickListener;

    public RecentPhotosList(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // A single horizontal row that does not scroll in reverse.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected void loadRecentList() {
        // The old adapter is removed before recentMedias is cleared for the new load.
        setAdapter(null);
        recentMedias.clear();
        // Only photos are requested; the filter string is appended as an extra query filter
        // holding the count limit.
        new LoadMediasTask.Builder(application)
                .setRecentMedias(recentMedias)
                .setCallback(this)
                .setMediaType(RecentMedia.MediaType.PHOTO)
                .setAdditionalQueryFilter(" DESC LIMIT " + MEDIA_MAX_COUNT)
                .create().execute();
    }

    @Override
    public void show() {
        // Made visible before loading, so a strip hidden by an earlier empty result reappears
        // while it reloads.
        setVisibility(VISIBLE);
        loadRecentList();
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    public void setRecentPhotoClickListener(RecentMediaClickListener recentMediaClickListener) {
        this.recentMediaClickListener = recentMediaClickListener;
    }

    @Override
    public void onRecentMediaLoaded(RecentMedia.MediaType mediaType) {
        // An empty result hides the whole strip instead of showing an empty row.
        if (!recentMedias.isEmpty()) {
            setAdapter(new RecentPhotosAdapter(recentMedias));
        } else {
            hide();
        }
    }

    private class RecentPhotosAdapter extends RecyclerView.Adapter {

        private List<RecentMedia> photos;
        private int imageSize;

        public RecentPhotosAdapter(List<RecentMedia> photos) {
            this.photos = photos;
            // getDimensionPixelOffset truncates the dimension to whole pixels; it is read once per
            // adapter.
            imageSize = getResources().
                    getDimensionPixelOffset(R.dimen.Communication_Chat_RecentPhotos_Item_Size);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(application).inflate(R.layout.item_recent_photo, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated image view.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Assumes the root of item_recent_photo is itself an AppCompatImageView.
            AppCompatImageView imageView = (AppCompatImageView) holder.itemView;
            String path = photos.get(position).getUri().toString();
            Drawable placeHolderDrawable = AppCompatDrawableManager.get()
                    .getDrawable(application, R.drawable.search_dummy_small);
            Picasso.with(getContext())
                    .load(path)
                    .placeholder(placeHolderDrawable)
                    .resize(imageSize, imageSize)
                    .centerCrop()
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time through getAdapterPosition, not from the
                    // bind argument, so it points at the item the holder shows at that moment.
                    if (recentMediaClickListener != null) {
                        recentMediaClickListener.onMediaClicked(photos.get(holder.getAdapterPosition()).getUri());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
