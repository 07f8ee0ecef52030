/*
 * Pages through a list of media, inflating one page per item from a settable layout, binding each
 * item as an avatar into a progress image switcher and showing a video icon over videos when
 * enabled. The layout, progress image, progress background colour, video icon and click listener
 * are read only when a page is created. updateItems replaces the list and notifies, while setItems
 * only replaces it. Every page reports POSITION_NONE, so a data change rebuilds all of them.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.Video;

public class VerticalPhotosPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Holds only the icon of the most recently created page.
     */
    private AppCompatImageView videoIcon;
    private View.OnClickListener clickListener;

    /**
     * Starts empty so getCount is zero before any items are supplied.
     */
    private List<Media> items = new ArrayList<>();
    private int layoutId = R.layout.section_horizontal_pager_photo;
    private int progressImage;
    private int progressViewColor;
    private int videoIconId;
    private boolean showVideoIcon;

    public VerticalPhotosPagerAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Media> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(layoutId, null, false);
        container.addView(view);

        // The layout must contain item_grid_user_photo and vid_icon, since both are cast and used
        // directly.
        ProgressImageSwitcher imageSwitcher = (ProgressImageSwitcher) view.findViewById(R.id.item_grid_user_photo);
        Media media = items.get(position);
        imageSwitcher.setTag(getPhotoItemTag(position));
        // A value of zero or less falls back to the default progress image here and to a
        // transparent progress background below.
        imageSwitcher.setProgressImage(progressImage > 0 ? progressImage : R.drawable.HorizontalPhotosPager_ProgressImage);
        // progressViewColor is a colour resource id and is resolved here, not a colour value.
        imageSwitcher.getProgressView().setBackgroundColor(progressViewColor > 0 ? context.getResources().getColor(progressViewColor) : Color.TRANSPARENT);
        imageSwitcher.bindAvatar(media);
        imageSwitcher.setOnClickListener(clickListener);

        videoIcon = (AppCompatImageView) view.findViewById(R.id.vid_icon);
        videoIcon.setImageResource(videoIconId);
        // The icon image is set on every page but is visible only for video media with
        // showVideoIcon on.
        if (media instanceof Video && showVideoIcon) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }

        return view;
    }

    public void setProgressImage(int progressImage) {
        this.progressImage = progressImage;
    }

    public void setProgressViewColor(int progressViewColor) {
        this.progressViewColor = progressViewColor;
    }

    public void setVideoIcon(int videoIconId) {
        this.videoIconId = videoIconId;
    }

    public void setShowVideoIcon(boolean showVideoIcon) {
        this.showVideoIcon = showVideoIcon;
    }

    public void updateItems(List<Media> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Subclasses can override this to tag the switcher with something other than the media item.
     */
    protected Object getPhotoItemTag(int position) {
        return items.get(position);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
