/*
 * Pages a user's media through a zoomable gallery, with a payment banner over every page after the
 * first when a big photo payment zone has actions. Each page builds a ZoomProgressImageSwitcher in
 * the photo container, binds the media as a large photo or an avatar and forwards image taps to an
 * optional listener. Banner data comes from the value set by setLastBigPhotoBanner or, when that
 * is null, from the payment manager. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged, including those from the two bus handlers, rebuilds all pages and
 * reapplies banners and grayscale.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventCurrentUserInfoReceived;
import com.apps.sdk.events.BusEventPaymentZonesReceived;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;
import com.apps.sdk.ui.widget.banner.BigPhotoBanner;
import com.apps.sdk.ui.widget.touchgallery.ZoomGalleryAdapter;
import com.apps.sdk.ui.widget.touchgallery.ZoomProgressImageSwitcher;
import com.apps.sdk.ui.widget.touchgallery.ZoomableImageView;
import com.apps.sdk.util.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Gender;

public class LikeOrNotPhotosAdapter extends ZoomGalleryAdapter {

    private boolean useAvatarPhoto;
    private View.OnClickListener clickListener;
    protected Gender currentUserGender;
    protected String currentUserId;
    private PaymentVariantData lastBigPhotoBanner;

    public LikeOrNotPhotosAdapter(Context context, boolean useAvatarPhoto) {
        // Starts with an empty list; content arrives through setItems.
        super(context, new ArrayList<>());
        this.useAvatarPhoto = useAvatarPhoto;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // application and items come from ZoomGalleryAdapter; the page is inflated without a
        // parent and added to the container by hand.
        View itemLayout = LayoutInflater.from(application).inflate(R.layout.like_or_not_viewpager_photo, null, false);
        container.addView(itemLayout);

        FrameLayout photoContainer = (FrameLayout) itemLayout.findViewById(R.id.user_photo_container);
        ZoomProgressImageSwitcher photoView = new ZoomProgressImageSwitcher(application);
        photoContainer.addView(photoView);

        initProgressImage(photoView);
        bindPhoto(photoView, items.get(position), position);

        photoView.setProgressTextColor(application.getResources().getColor(R.color.Widget_LikeOrNot_Progress_Text));

        ZoomableImageView imageView = (ZoomableImageView) photoView.getImageView();
        // Double tap is disabled on the image so that single taps reach the click listener below.
        imageView.disableDoubleClick();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after pages exist
                // still takes effect.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        // Tags the switcher with its position as text, for example "2", so a page can be found by
        // tag.
        photoView.setTag(String.valueOf(position));


        //add banner after first element
        FrameLayout bannerContainer = (FrameLayout) itemLayout.findViewById(R.id.banner_container);
        bannerContainer.removeAllViews();
        BigPhotoBanner bannerView = new BigPhotoBanner(application);
        bannerView.setVisibility(View.GONE);
        bannerContainer.addView(bannerView);
        // Example: when the zone has actions, page 0 stays in colour without a banner and pages 1,
        // 2 and later are grayed with the banner bound; without such a zone, every page is in
        // colour and its banner hidden.
        if ( isPaymentZoneExists() && position > 0) {
            ImageViewUtils.setImageGrayScale(imageView);
            bannerView.bindBannerData(getBigPhotoBannerData(), currentUserId);
        } else {
            ImageViewUtils.clearImageFilter(imageView);
            bannerView.hideBanner();
        }

        return itemLayout;
    }

    private boolean isPaymentZoneExists(){
        PaymentVariantData bannerData = getBigPhotoBannerData();
        return bannerData!= null && bannerData.hasActions();
    }

    private PaymentVariantData getBigPhotoBannerData(){
        // A stored value from setLastBigPhotoBanner takes precedence; a value fetched from the
        // manager is not stored, so each call asks the manager again.
        if (lastBigPhotoBanner == null) {//trying to get it from manager
            return application.getPaymentManager().getPaymentVariantData(PaymentZone.LON_BIG_PHOTO_MORE);
        }
        return lastBigPhotoBanner;
    }


    /**
     * Here useAvatarPhoto true binds the large photo and false the avatar; the position is unused,
     * and the method is protected so a subclass can override it.
     */
    protected void bindPhoto(ProgressImageSwitcher photoView, Media photo, int position) {
        if (useAvatarPhoto) {
            photoView.bindLargePhoto(photo);
        } else {
            photoView.bindAvatar(photo);
        }
    }

    /**
     * Drops the stored banner so the next lookup goes to the payment manager, then rebuilds every
     * page.
     */
    public void onEvent(BusEventPaymentZonesReceived event){
        lastBigPhotoBanner = null;
        notifyDataSetChanged();
    }

    /**
     * Only rebuilds pages; the event is not read, so a new gender or user id must already have
     * been applied through the setters.
     */
    public void onEvent(BusEventCurrentUserInfoReceived event){
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    protected void initProgressImage(ProgressImageSwitcher photoView) {
        photoView.setProgressImage(getProgressImage());
        photoView.setProgressText(R.string.loading);
    }

    protected int getProgressImage() {
        // FEMALE gets the female placeholder; null and any other gender fall back to the male one.
        if (currentUserGender != null && currentUserGender == Gender.FEMALE) {
            return R.drawable.LikeOrNot_Empty_Female;
        } else {
            return R.drawable.LikeOrNot_Empty_Male;
        }
    }

    public void setCurrentUserGender(Gender currentUserGender) {
        this.currentUserGender = currentUserGender;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    @Override
    public void setItems(List<Media> items) {
        this.items = items;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void setLastBigPhotoBanner(PaymentVariantData bigPhotoBannerData) {
        this.lastBigPhotoBanner = bigPhotoBannerData;
    }
}
