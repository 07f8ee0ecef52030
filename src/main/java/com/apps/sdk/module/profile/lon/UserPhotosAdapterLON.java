/*
 * Shows a profile's media from the second item on as tappable square tiles, at most
 * MAX_PHOTO_ITEM_COUNT of them. The constructor picks these items once into its own list, so media
 * added to or removed from the profile later don't show until a new adapter is made.
 * onCreateViewHolder sizes each tile from the parent's width, and onBindViewHolder loads the
 * image, sets the play mark and points a tap at the own photos pager.
 */
package com.apps.sdk.module.profile.lon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.Video;
import tn.network.core.models.data.profile.Profile;

/**
 * Square tiles of the own profile's media after the main one (which the profile header shows),
 * at most one row of OwnPropertiesFragmentLON.MAX_PHOTO_ITEM_COUNT. Videos get a play mark; a tap
 * opens the own photos at that item.
 */
public class UserPhotosAdapterLON extends RecyclerView.Adapter<UserPhotosAdapterLON.PhotoViewHolder> {

    private final DatingApplication application;
    private final List<Media> list = new ArrayList<>();

    public UserPhotosAdapterLON(Context context, Profile user) {
        // The cast only works when the app's Application is a DatingApplication; otherwise the
        // constructor throws ClassCastException.
        application = (DatingApplication) context.getApplicationContext();
        List<Media> media = user.getMedia();
        // Starts at 1 to skip the first item and stops at whichever comes first, the end of media
        // or the cap: with 6 media and a cap of, say, 4, items 1 to 4 are kept; with a single
        // media item the list stays empty.
        for (int i = 1; i < media.size() && list.size() < OwnPropertiesFragmentLON.MAX_PHOTO_ITEM_COUNT; i++) {
            list.add(media.get(i));
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_profile_photo_item_lon, parent, false);
        // Square tiles: one column of the grid wide and as tall.
        int size = parent.getWidth() / OwnPropertiesFragmentLON.MAX_PHOTO_ITEM_COUNT;
        // Width is split evenly by integer division, e.g. 1080 / 4 = 270 px. Before the parent is
        // laid out its width is 0, so size is 0 and the item layout keeps its own height instead
        // of collapsing.
        if (size > 0) {
            view.getLayoutParams().height = size;
        }
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        final Media media = list.get(position);
        holder.userPhoto.bindAvatar(media);
        // Set both ways because holders are reused, so a holder that last showed a video may now
        // show a photo.
        holder.play.setVisibility(media instanceof Video ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind and captures this position's media, so a tap on a
        // reused holder opens the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.getFragmentMediator().showOwnPhotosPager(media.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView play;
        final ProgressImageSwitcher userPhoto;

        PhotoViewHolder(View itemView) {
            super(itemView);
            play = (ImageView) itemView.findViewById(R.id.play);
            userPhoto = (ProgressImageSwitcher) itemView.findViewById(R.id.user_photo);
            // CENTER_CROP fills the square tile and cuts off whatever overflows, instead of
            // leaving bars.
            userPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
