/*
 * Backs a grid of Instagram media thumbnails from which photos are picked for upload. getView
 * reuses the ViewHolder kept in a recycled view's tag, loads the thumbnail URL into a
 * ProgressImageSwitcher and sets the check mark drawable by whether the media is in the selected
 * list. Both lists are held by reference, so changes the caller makes to the selected list appear
 * on the next redraw. setData appends to the photo list.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.apps.sdk.R;
import com.apps.sdk.model.instagram.InstagramMedia;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;

import java.util.List;

public class InstagramPhotosGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<InstagramMedia> photosList;
    /**
     * Shared with the caller; membership is tested with contains, so it relies on InstagramMedia's
     * equals.
     */
    private List<InstagramMedia> selectedPhotosList;

    public InstagramPhotosGridAdapter(Context context, List<InstagramMedia> photosList,
                                    List<InstagramMedia> selectedPhotosList) {
        inflater = LayoutInflater.from(context);
        this.photosList = photosList;
        this.selectedPhotosList = selectedPhotosList;
    }

    @Override
    public int getCount() {
        return photosList.size();
    }

    @Override
    public Object getItem(int position) {
        return photosList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        // Views and their holders are built only for fresh rows; recycled rows carry their holder
        // in the tag, which skips the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.instagram_upload_photo_grid_item, parent, false);
            holder.photo = (ProgressImageSwitcher) view.findViewById(R.id.photo);
            holder.checkMark = (ImageView) view.findViewById(R.id.check_mark);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        InstagramMedia media = photosList.get(position);
        setPhotoSelected(holder.checkMark, selectedPhotosList.contains(media));
        String thumbnailPhotoUrl = media.getThumbnailPhotoUrl();
        holder.photo.bindSmallPhoto(thumbnailPhotoUrl);
        return view;
    }

    /**
     * Appends rather than replaces, so photosList must be mutable, and it does not notify; the
     * caller must call notifyDataSetChanged after adding.
     */
    public void setData(List<InstagramMedia> items) {
        photosList.addAll(items);
    }

    private void setPhotoSelected(ImageView checkMark, boolean photoSelected) {
        if (photoSelected) {
            checkMark.setImageResource(R.drawable.checkbox_fb_checked);
        } else {
            checkMark.setImageResource(R.drawable.checkbox_fb_normal);
        }
    }

    /**
     * Caches the two child views of one grid cell so getView does not search for them on every
     * call.
     */
    private class ViewHolder {
        ProgressImageSwitcher photo;
        ImageView checkMark;
    }
}
