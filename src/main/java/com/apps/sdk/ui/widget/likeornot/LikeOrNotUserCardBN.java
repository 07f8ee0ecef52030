/*
 * A user card made of a zoomable photo pager added into an inflated container, reporting page
 * changes and photo taps to a listener. init builds the pager once. Each bindUser call copies the
 * user's photos into a new adapter from the application's adapter mediator, resets the pager to
 * the first photo, replaces the page-change listener and installs the tap handler and parallax
 * transformer. Both callbacks call the listener with no null check, so setListener is needed
 * before the user swipes or taps.
 */
package com.apps.sdk.ui.widget.likeornot;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.ui.adapter.LikeOrNotPhotosAdapter;
import com.apps.sdk.ui.widget.touchgallery.ZoomGalleryViewPager;
import com.apps.sdk.ui.widget.util.ParallaxPagerTransformer;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.LikeOrNotUser;
import tn.network.core.models.data.Media;

public class LikeOrNotUserCardBN extends FrameLayout {

    protected ZoomGalleryViewPager photosView;
    protected LikeOrNotPhotosAdapter photoAdapter;
    private LikeOrNotPhotoViewListener listener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public interface LikeOrNotPhotoViewListener {
        void onPageChanged(int page);

        void onClick();
    }

    public LikeOrNotUserCardBN(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.like_or_not_user_card_bn, this);
        FrameLayout userGalleryContainer = (FrameLayout) findViewById(R.id.user_gallery_photos_container);

        photosView = new ZoomGalleryViewPager(getContext());
        userGalleryContainer.addView(photosView);

        // Keeps up to two pages on each side of the current one alive, so nearby photos are ready
        // while swiping.
        photosView.setOffscreenPageLimit(2);
    }

    /**
     * Protected so a subclass can supply another photo adapter; it is called on every bind.
     */
    protected LikeOrNotPhotosAdapter createAdapter(Context context) {
        return ((DatingApplication) getContext().getApplicationContext()).getAdapterMediator().createLikeOrNotPhotosAdapter(context, false);
    }

    public void setListener(LikeOrNotPhotoViewListener listener){
        this.listener = listener;
    }

    /**
     * user.getPhotos() must not be null, since addAll would throw. The copy keeps later changes to
     * the user's own list out of the adapter's items.
     */
    public void bindUser(LikeOrNotUser user) {

        List<Media> photos = new ArrayList<>();
        photos.addAll(user.getPhotos());
        // A fresh adapter on each bind means no photo state carries over from the previous user.
        photoAdapter = createAdapter(getContext());

        photosView.setAdapter(photoAdapter);
        photoAdapter.setItems(photos);
        photoAdapter.setCurrentUserGender(user.getGender());
        photoAdapter.setCurrentUserId(user.getId());
        photoAdapter.notifyDataSetChanged();

        // always set first photo
        photosView.setCurrentItem(0);
        // The listener from the previous bind is removed before a new one is added, so a recycled
        // card calls the listener once.
        if (pageChangeListener != null) {
            photosView.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Forwards the index of the selected photo; for example, swiping from the first
                // photo to the second reports 1.
                listener.onPageChanged(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        photosView.addOnPageChangeListener(pageChangeListener);

        // A tap on any photo goes to the card listener, which is read at the moment of the tap.
        photoAdapter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });

        // A new transformer is set on each bind, and false keeps pages in normal drawing order.
        ParallaxPagerTransformer pageTransformer = new ParallaxPagerTransformer();
        photosView.setPageTransformer(false, pageTransformer);
    }

}
