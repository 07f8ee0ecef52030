/*
 * Supplies a ViewPager with one page per Photo, each showing the photo in a ProgressImageSwitcher
 * with a loading image and text. instantiateItem inflates the page, adds it to the container
 * itself and returns that view as the page key, and destroyItem removes the same view. Because the
 * key is the view, isViewFromObject is a plain equality check. getItemPosition returns
 * POSITION_UNCHANGED, so pages already built keep their content after setPhotos swaps the list.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;

import java.util.List;

import tn.network.core.models.data.Photo;

public class HorizontalPhotosPagerAdapter extends PagerAdapter {

    private List<Photo> photos;
    private Context context;
    private View.OnClickListener clickListener;

    public HorizontalPhotosPagerAdapter(Context context, List<Photo> photos) {
        this.photos = photos;
        this.context = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    /**
     * Only replaces the reference and does not notify; already built pages keep the photo they
     * were created with.
     */
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added by hand, because a PagerAdapter must place its
        // page into the container before returning it.
        View itemLayout = LayoutInflater.from(context).inflate(R.layout.section_horizontal_pager_photo, null, false);
        container.addView(itemLayout);

        ProgressImageSwitcher photoView = (ProgressImageSwitcher) itemLayout.findViewById(R.id.item_grid_user_photo);
        Photo photo = photos.get(position);

        photoView.setTag(getPhotoItemTag(position));
        photoView.setProgressImage(R.drawable.HorizontalPhotosPager_ProgressImage);
        photoView.setProgressText(R.string.loading);
        photoView.bindAvatar(photo);

        // The listener is copied onto the view when the page is built, so setClickListener affects
        // only pages instantiated afterwards.
        photoView.setOnClickListener(clickListener);

        return itemLayout;
    }

    /**
     * By default the tag is the Photo at that position; the method is protected so a subclass can
     * supply a different tag.
     */
    protected Object getPhotoItemTag(int position) {
        return photos.get(position);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_UNCHANGED;
    }
}
