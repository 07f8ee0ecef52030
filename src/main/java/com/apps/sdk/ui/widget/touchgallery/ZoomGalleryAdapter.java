package com.apps.sdk.ui.widget.touchgallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;

import java.util.List;

import tn.network.core.models.data.Media;

/**
 * Base adapter of a {@link ZoomGalleryViewPager}: holds the media shown and, as pages change,
 * resets the zoom of the page left and hands the pager the image of the page shown.
 */
public abstract class ZoomGalleryAdapter extends PagerAdapter {

    protected DatingApplication application;
    protected List<Media> items;
    private Object currentPage;

    public ZoomGalleryAdapter(Context context, List<Media> items) {
        this.application = (DatingApplication) context.getApplicationContext();
        this.items = items;
    }

    public void setItems(List<Media> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View) container, position, object);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object == currentPage || !(container instanceof ZoomGalleryViewPager)) {
            return;
        }
        currentPage = object;
        ZoomGalleryViewPager pager = (ZoomGalleryViewPager) container;
        if (pager.currentImageView != null) {
            pager.currentImageView.resetScale();
        }
        pager.currentImageView = object instanceof View ? findZoomableImage((View) object) : null;
    }

    private ZoomableImageView findZoomableImage(View view) {
        if (view instanceof ZoomableImageView) {
            return (ZoomableImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ZoomableImageView found = findZoomableImage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
