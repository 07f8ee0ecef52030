/*
 * Pages through a profile's media in a zoomable gallery, building each page from a layout, a
 * zoomable image switcher, a big-photo payment banner, a pending-delete label and an optional
 * video icon. Each page is wider than the pager by a factor derived from the display width and the
 * divider margin. When the big-photo payment zone has actions and the profile is not the current
 * user's, the photo turns grayscale and the banner is bound. notifyDataSetChanged refreshes the
 * user from the user manager and reloads its media, and because every page reports POSITION_NONE,
 * all pages are rebuilt.
 */
package com.apps.sdk.ui.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.ui.widget.banner.BigPhotoBanner;
import com.apps.sdk.ui.widget.touchgallery.ZoomGalleryAdapter;
import com.apps.sdk.ui.widget.touchgallery.ZoomProgressImageSwitcher;
import com.apps.sdk.ui.widget.touchgallery.ZoomableImageView;
import com.apps.sdk.util.ImageViewUtils;

import java.util.List;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.Photo;
import tn.network.core.models.data.Video;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;

public class UserPhotoPagerAdapter extends ZoomGalleryAdapter {

    protected Context context;
    protected Profile user;
    private boolean isCurrentUser;

    protected int progressImageId;
    protected int progressTextId;

    protected float pageWidthFactor;
    private final int BG_BLUR_RADIUS = 15;
    /**
     * When set, this banner data is used instead of asking the payment manager for the big-photo
     * zone.
     */
    private PaymentVariantData lastBigPhotoBanner;
    private View.OnClickListener onClickListener;

    public UserPhotoPagerAdapter(Context context, Profile user) {
        super(context, user.getMedia());
        this.context = context;
        this.user = user;
        // Computed once here; it is not recomputed when notifyDataSetChanged swaps in a fresher
        // copy of the profile.
        isCurrentUser = application.getUserManager().isCurrentUser(user);
        float displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        int pageMargin = context.getResources().getDimensionPixelSize(R.dimen.ViewPager_Divider_Width);
        // The divider margin as a fraction of the display width, e.g. a 20-pixel margin on a
        // 1000-pixel display gives 0.02.
        pageWidthFactor = pageMargin / displayWidth;
        // With those numbers the product is about 1020, above 1000, so roughly another 20/1000 is
        // added for a factor near 0.04; the int casts drop fractions, so float rounding can shift
        // the whole-pixel part by one.
        if ((int) (displayWidth * (pageWidthFactor + 1)) > displayWidth) { // width exceeds display width
            pageWidthFactor += (int) (displayWidth * (pageWidthFactor + 1) - displayWidth) / displayWidth;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public float getPageWidth(int position) {
        // A page is wider than the pager by pageWidthFactor of its width.
        return super.getPageWidth(position) + pageWidthFactor;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and attached by hand, as the pager expects instantiateItem to
        // add its page to the container.
        View view = LayoutInflater.from(context).inflate(R.layout.section_viewpager_photo, null, false);
        container.addView(view);

        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.user_photo_container);
        ZoomProgressImageSwitcher zoomImageSwitcher = new ZoomProgressImageSwitcher(application);
        frameLayout.addView(zoomImageSwitcher);

        Media media = items.get(position);
        zoomImageSwitcher.setTag(media);

        // The progress image is applied even when its id is zero, while the progress text is set
        // only for a non-zero id.
        zoomImageSwitcher.setProgressImage(progressImageId);

        if (progressTextId != 0) {
            zoomImageSwitcher.setProgressText(progressTextId);
        }

        // Subclasses change how media is loaded by overriding bindPhoto.
        bindPhoto(zoomImageSwitcher, media, position);

        final ZoomableImageView imageView = (ZoomableImageView) zoomImageSwitcher.getImageView();
        // Double tap is turned off and single taps go to the shared click listener, which the
        // video icon also uses.
        imageView.disableDoubleClick();
        imageView.setOnClickListener(onClickListener);

        FrameLayout bannerContainer = (FrameLayout) view.findViewById(R.id.banner_container);
        // Every page gets a banner, starting hidden; bindBannerData or hideBanner then settles
        // what it shows.
        final BigPhotoBanner bigPhotoBanner = new BigPhotoBanner(application);
        bigPhotoBanner.setVisibility(View.GONE);
        bannerContainer.addView(bigPhotoBanner);

        // The payment lock applies only to other users' profiles; on the user's own profile the
        // grayscale filter is cleared and the banner hidden.
        if (isPaymentZoneExists() && !isCurrentUser) {
            ImageViewUtils.setImageGrayScale(imageView);
            bigPhotoBanner.bindBannerData(getBigPhotoBannerData(), user.getId());
        } else {
            ImageViewUtils.clearImageFilter(imageView);
            bigPhotoBanner.hideBanner();
        }

        View tvDeleting = view.findViewById(R.id.deleting_text);
        // The label shows only on the current user's own female profile and only for photos, never
        // for videos.
        if (isCurrentUser && user.getGender() == Gender.FEMALE && media instanceof Photo && ((Photo) media).isPendingDelete()) {
            tvDeleting.setVisibility(View.VISIBLE);
        } else {
            tvDeleting.setVisibility(View.GONE);
        }

        View videoIcon = view.findViewById(R.id.video_icon);
        // The icon may be absent from the layout, and it gets the click listener only when the
        // video send feature flag is on.
        if (videoIcon != null && application.getResources().getBoolean(R.bool.video_send_feature_is_enabled)) {
            videoIcon.setOnClickListener(onClickListener);
        }

        return view;
    }

    private boolean isPaymentZoneExists() {
        // Banner data counts as a payment zone only when it exists and has actions.
        PaymentVariantData variantData = getBigPhotoBannerData();
        return variantData != null && variantData.hasActions();
    }

    private PaymentVariantData getBigPhotoBannerData() {
        // An explicitly set banner wins; otherwise the payment manager is asked again on every
        // call.
        return lastBigPhotoBanner == null ? application.getPaymentManager().getPaymentVariantData(PaymentZone.VIEW_BIG_PHOTO) : lastBigPhotoBanner;
    }

    protected void bindPhoto(ZoomProgressImageSwitcher zoomImageSwitcher, Media media, int position) {
        zoomImageSwitcher.bindLargePhoto(media);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(View container, int position, Object item) {
        // Uses the View-based destroyItem form and expects the container to be the ViewPager
        // itself.
        ViewPager pager = (ViewPager) container;
        View view = (View) item;
        pager.removeView(view);
    }

    /**
     * Removes photo from the pager items and refreshes the pager
     */
    public void removePhoto(Photo photo) {
        items.remove(photo);
        notifyDataSetChanged();
    }

    /**
     * Removes video from the pager items and refreshes the pager
     */
    public void removeVideo(Video video) {
        items.remove(video);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Looks up a fresher copy of the user by id and keeps the current one if none is found;
        // the item list is then rebuilt from that profile's media, replacing any list edited in
        // place.
        Profile u = application.getUserManager().findUserById(user.getId());
        if (u != null) {
            user = u;
        }
        setItems(user.getMedia());
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on each data change, so
        // banners, filters and labels are rebuilt as well.
        return POSITION_NONE;
    }

    public void setProgressImageId(int progressImageId) {
        this.progressImageId = progressImageId;
    }

    public void setProgressTextId(int progressTextId) {
        this.progressTextId = progressTextId;
    }

    public void setLastBigPhotoBanner(PaymentVariantData lastBigPhotoBanner) {
        this.lastBigPhotoBanner = lastBigPhotoBanner;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Returns the adapter's live list, not a copy.
     */
    public List<Media> getItems() {
        return items;
    }
}
