/*
 * RecyclerView adapter that shows a profile's media as tiles, puts a play icon on videos and
 * passes a tile tap to the given listener with that tile's media item. Item count and positions
 * follow the list the profile returned at construction.
 */
package com.apps.sdk.module.profile.vid.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.Video;
import tn.network.core.models.data.profile.Profile;

public class UserPhotosAdapterVID extends RecyclerView.Adapter<UserPhotosAdapterVID.PhotoViewHolder> {

    public interface OnPhotoItemClickListener {
        void onPhotoItemClick(Media photo);
    }

    /**
     * The initial empty list is replaced in the constructor by the profile's media list.
     */
    private List<Media> list = new ArrayList<>();
    private OnPhotoItemClickListener onPhotoItemClickListener;

    public UserPhotosAdapterVID(@NonNull Profile user, @NonNull OnPhotoItemClickListener listener) {
        this.list = user.getMedia();
        this.onPhotoItemClickListener = listener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
       return new PhotoViewHolder(LayoutInflater.from(container.getContext()).inflate(R.layout.user_profile_photo_item_vid, container, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        final Media photo = getItem(position);
        holder.userPhoto.bindAvatar(photo);
        // The play overlay is visible only for Video items and hidden for all others, which clears
        // it on recycled views.
        holder.play.setVisibility(photo instanceof Video ? View.VISIBLE : View.GONE);
        
        // The listener is reset on every bind, so a recycled view reports the media item of its
        // current position through the captured final photo.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPhotoItemClickListener.onPhotoItemClick(photo);
			}
		});
    }

    public Media getItem(final int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the play icon and image switcher and sets the centre-crop scale and progress
     * background once per created view, not on each bind.
     */
    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView play;
        ProgressImageSwitcher userPhoto;

        PhotoViewHolder(View itemView) {
            super(itemView);
            play = (ImageView) itemView.findViewById(R.id.play);
            userPhoto = (ProgressImageSwitcher) itemView.findViewById(R.id.user_photo);
            userPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            userPhoto.getProgressView().setBackgroundColor(itemView.getContext().getResources().getColor(R.color.User_Profile_Progress_Image_Color)) ;
        }
    }
}
