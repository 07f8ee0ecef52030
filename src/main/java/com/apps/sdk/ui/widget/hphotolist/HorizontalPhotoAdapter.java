/*
 * Supplies the cells of a horizontal media strip for one profile. bindUser fills one list with the
 * user's videos followed by the photos. getView sorts each item by whether it has a slideshow:
 * video items become playing ProgressVideoView cells when the video feature flag is on, and
 * everything else becomes a ProgressImageSwitcher. When the "more photo" payment zone has actions
 * and the profile is not the current user, photo cells get a MorePhotoBanner and a grayscale
 * image. Photo-cell size and progress settings are applied only when a cell is created, so later
 * changes reach only new cells.
 */
package com.apps.sdk.ui.widget.hphotolist;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.module.uploadvideo.widget.VideoView;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;
import com.apps.sdk.ui.widget.ProgressVideoView;
import com.apps.sdk.ui.widget.banner.MorePhotoBanner;
import com.apps.sdk.util.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.Photo;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;

public class HorizontalPhotoAdapter extends BaseAdapter implements IUserContainer {

    /**
     * These ids are also indexes below TYPE_ITEM_COUNT, which lets the list keep separate recycle
     * pools for video and photo cells.
     */
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_PHOTO = 1;

    // count for VIDEO and PHOTO item view
    private static final int TYPE_ITEM_COUNT = 2;

    private final DatingApplication application;

    protected List<Media> mediaList;
    protected LayoutInflater inflater;
    protected int progressImageId;
    protected float itemRatio = 1.0f;
    protected boolean progressTextEnabled = true;
    protected int itemWidth;
    protected boolean smoothShowEnabled;

    private boolean isCurrentUser;
    private boolean isFemale;
    /**
     * Banner data pushed in by the owner. While it is null, the payment manager is asked for the
     * zone's data on each check.
     */
    private PaymentVariantData lastPhotoBanner;

    /**
     * The context is cast straight to DatingApplication, so it must be the application object
     * itself; an Activity would throw ClassCastException.
     */
    public HorizontalPhotoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        application = (DatingApplication) context;
    }

    @Override
    public void bindUser(Profile user) {
        isCurrentUser = application.getUserManager().isCurrentUser(user);
        isFemale = user.getGender() == Gender.FEMALE;

        // The list object is kept and cleared rather than replaced. Videos are added before
        // photos, so video items always take the lowest positions.
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        } else {
            mediaList.clear();
        }

        if (user.hasVideos()) {
            mediaList.addAll(user.getVideos());
        }
        if (user.hasPhotos()) {
            mediaList.addAll(user.getPhotos());
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 until bindUser has run, so getItem and getItemViewType are not reached while
        // the list is null.
        return mediaList != null ? mediaList.size() : 0;
    }

    @Override
    public Media getItem(int position) {
        return mediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_ITEM_COUNT;
    }


    @Override
    public int getItemViewType(int position) {
        // Any slideshow makes an item a video, even when the video feature is off and getView
        // draws it as a photo.
        return mediaList.get(position).getSlideshow() == null ? TYPE_PHOTO : TYPE_VIDEO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Media media = getItem(position);

        final View view;
        if (getItemViewType(position) == TYPE_VIDEO &&
                application.getResources().getBoolean(R.bool.video_send_feature_is_enabled)) {
            view = getViewVideo(convertView, parent, media);
        } else {
            view = getViewPhoto(position, convertView, parent, media);
        }

        return view;
    }

    private View getViewPhoto(int position, View convertView, ViewGroup parent, Media media) {
        ProgressImageSwitcher section;
        // A recycled cell is rebuilt whenever its banner state no longer matches the current need,
        // because the banner is only added at creation. For example, a cell made before payment
        // zones arrived has no banner, and it is replaced once the zone has actions.
        if (convertView == null || hasMorePhotoBanner((ViewGroup) convertView)
                != (isPaymentZoneExists() && !isCurrentUser)) {
            section = createPhotoSection(parent);
        } else {
            section = (ProgressImageSwitcher) convertView;
        }
        
        // Naming the image by its position gives each cell a distinct transition name for
        // shared-element transitions, which exist only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            section.getImageView().setTransitionName(String.valueOf(position));
        }

        View deletingTextView = section.findViewById(R.id.deleting_text_for_switch);
        // The deleting label shows only on the current user's own photos, only for female
        // profiles, and only while the photo is pending deletion. Every other case hides it, which
        // also clears a label left over in a recycled cell.
        if (isCurrentUser && isFemale && media instanceof Photo && ((Photo) media).isPendingDelete()) {
            deletingTextView.setVisibility(View.VISIBLE);
        } else {
            deletingTextView.setVisibility(View.GONE);
        }
        // Skips rebinding when the cell already shows this media, so redrawing the same cell does
        // not reload the image.
        if (!media.equals(section.getPhoto())) {
            section.bindAvatar(media);
        }

        return section;
    }

    private View getViewVideo(View convertView, ViewGroup parent, Media media) {
        ProgressVideoView section;
        if (convertView == null) {
            section = createVideoSection(parent, media);
        } else {
            section = (ProgressVideoView) convertView;
            VideoView videoView = section.getVideoView();
            // Size is reapplied on every reuse. Playback restarts only when the slideshow URL
            // differs from the one this view already plays.
            videoView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth * itemRatio)));
            if (!videoView.getSlideshowUrl().equals(media.getSlideshow())) {
                videoView.stopPlay();
                videoView.playVideo(media.getSlideshow());
                videoView.startPlay();
                videoView.requestFocus();
            }
        }
        return section;
    }

    private static boolean hasMorePhotoBanner(ViewGroup section) {
        // Only direct children are checked, which is where createPhotoSection adds the banner.
        for (int i = 0; i < section.getChildCount(); i++) {
            if (section.getChildAt(i) instanceof MorePhotoBanner) {
                return true;
            }
        }
        return false;
    }

    private ProgressImageSwitcher createPhotoSection(ViewGroup parent) {
        ProgressImageSwitcher photoSection = (ProgressImageSwitcher) inflater.inflate(
                R.layout.item_list_search_user_photo, parent, false);

        initItemSize(photoSection);

        // A zero id means no progress image, and the loading text is then hidden. A false
        // progressTextEnabled also hides the text even when an image is set.
        if (progressImageId != 0) {
            photoSection.setProgressImage(progressImageId);
            photoSection.setProgressText(R.string.loading);
        } else {
            photoSection.hideProgressText();
        }

        if (!progressTextEnabled) {
            photoSection.hideProgressText();
        }

        photoSection.setCurrentStateNormal();

        if (smoothShowEnabled) {
            photoSection.setPhotoFadeOut(true);
        }

        // Show MORE PHOTOS payment banner when viewing another user's profile
        if (isPaymentZoneExists() && !isCurrentUser) {
            // Banner cells also show the photo in grayscale.
            photoSection.addView(new MorePhotoBanner(parent.getContext()));
            ImageViewUtils.setImageGrayScale(photoSection.getImageView());
        }

        return photoSection;
    }

    private ProgressVideoView createVideoSection(ViewGroup parent, Media media) {
        ProgressVideoView videoSection = (ProgressVideoView) inflater.inflate(
                R.layout.item_list_profile_user_video, parent, false);
        initItemSize(videoSection);

        videoSection.bindVideoPreview(media.getPreviewUrl(), itemWidth, (int) (itemWidth * itemRatio));

        VideoView videoView = videoSection.getVideoView();
        videoView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth * itemRatio)));
        videoView.playVideo(media.getSlideshow());
        videoView.startPlay();
        videoView.requestFocus();
        videoSection.setVideoIconVisibility(View.VISIBLE);
        return videoSection;

    }

    /**
     * Check is photo banner data exists and it has actions for show banner
     *
     * @return true if data exists and has actions otherwise return false
     */
    private boolean isPaymentZoneExists() {
        PaymentVariantData photoBannerData = getPhotoBannerData();

        // Banner data without actions counts as absent, so no banner is shown.
        return photoBannerData != null && photoBannerData.hasActions();
    }

    /**
     * @return data for payment
     */
    private PaymentVariantData getPhotoBannerData() {
        // Data set through setLastPhotoBanner wins over the payment manager's data for
        // USER_PROFILE_MORE_PHOTO.
        return lastPhotoBanner == null ?
                application.getPaymentManager().getPaymentVariantData(
                        PaymentZone.USER_PROFILE_MORE_PHOTO) : lastPhotoBanner;
    }

    public void setLastPhotoBanner(PaymentVariantData photoBanner) {
        this.lastPhotoBanner = photoBanner;
    }

    private void initItemSize(ViewGroup photoSection) {
        // Layout params exist here because inflation was given the parent, which generates them.
        // Height truncates: a width of 301 and a ratio of 0.75 give 225.75, stored as 225.
        ViewGroup.LayoutParams laytoutParams = photoSection.getLayoutParams();
        laytoutParams.width = itemWidth;
        laytoutParams.height = (int) (itemWidth * itemRatio);
    }

    public void setPhotoHeightRatio(float ratio) {
        this.itemRatio = ratio;
    }

    public void setPhotoWidth(int width) {
        this.itemWidth = width;
    }

    public void setProgressImageId(int progressImageId) {
        this.progressImageId = progressImageId;
    }

    public void setProgressTextEnabled(boolean progressTextEnabled) {
        this.progressTextEnabled = progressTextEnabled;
    }

    public void setSmoothShowEnabled(boolean smoothShowEnabled) {
        this.smoothShowEnabled = smoothShowEnabled;
    }
}
