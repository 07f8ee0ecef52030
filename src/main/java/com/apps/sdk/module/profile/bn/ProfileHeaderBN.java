/*
 * Draws a profile header: a photo section, a blurred background taken from the first video or the
 * primary photo, a camera placeholder when there is no media, an ask-for-a-photo button for other
 * users, and a deleting notice. bindUser drives every part. The blurred image loads asynchronously
 * through Picasso and is applied only while the view is attached, which the attach callbacks
 * track. Once a blurred bitmap has been applied, headerBgInited stops later binds from loading it
 * again.
 */
package com.apps.sdk.module.profile.bn;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.listener.PicassoTarget;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.transformations.BlurTransformation;
import com.apps.sdk.ui.widget.SquareProgressImageSwitcher;
import com.apps.sdk.ui.widget.UserPhotoSection;
import com.squareup.picasso.Picasso;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;

public class ProfileHeaderBN extends RelativeLayout implements IUserContainer {

    private DatingApplication application;
    private UserPhotoSection photoSection;
    private View askForAPhotoButton;
    /**
     * Set only in the Picasso callback, so every bind with media restarts the load until one
     * bitmap has been applied.
     */
    protected boolean headerBgInited;
    private Profile user;
    private SquareProgressImageSwitcher headerBg;
    private View cameraPlaceholder;
    /**
     * Read by the Picasso callback so a bitmap arriving after detach is discarded.
     */
    private boolean isViewAttached;

    public ProfileHeaderBN(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileHeaderBN(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        application = (DatingApplication) getContext().getApplicationContext();

        inflate(getContext(), R.layout.widget_user_profile_header_bn, this);
        photoSection = (UserPhotoSection) findViewById(R.id.user_photo);
        photoSection.getProgressView().setVisibility(GONE);
        cameraPlaceholder = findViewById(R.id.empty_view);
        askForAPhotoButton = findViewById(R.id.ask_for_a_photo_button);
        headerBg = (SquareProgressImageSwitcher) findViewById(R.id.bg_photo);
        headerBg.getProgressView().setVisibility(GONE);

        // The height ratio is read through TypedValue as a plain float rather than as a dimension.
        TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.BnProfile_BgPhoto_HeightRatio, value, true);
        float heightRatio = value.getFloat();
        headerBg.setHeightRatio(heightRatio);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isViewAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isViewAttached = false;
    }

    @Override
    public void bindUser(Profile user) {
        this.user = user;

        // With neither photos nor videos the placeholder shows and the overlay darkens at once.
        // Otherwise the click handler checks the user field again at click time, since a later
        // bind may have replaced it, and opens the pager at the first media item's id.
        if (!this.user.hasPhotos() && !this.user.hasVideos()) {
            cameraPlaceholder.setVisibility(VISIBLE);
            animateShadowBg();
        } else {
            cameraPlaceholder.setVisibility(GONE);
            photoSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ProfileHeaderBN.this.user.hasPhotos() || ProfileHeaderBN.this.user.hasVideos()) {
                        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.OTHERPROFILE_CLICK_AVAIMAGE_OK);
                        String id = ProfileHeaderBN.this.user.getMedia().get(0).getId();
                        showUserPhotos(id);
                    }
                }
            });

            if (!headerBgInited) {
                blurBgPhoto();
            }
        }

        photoSection.bindData(this.user);

        // The ask-for-a-photo button is set up only for another user who has no videos.
        if (!application.getUserManager().isCurrentUser(this.user) && !this.user.hasVideos()) {
            application.getAskForManager().initAskForAPhotoLayout(askForAPhotoButton, this.user);
        }

        // The deleting notice needs all five conditions: the current user, female, with photos,
        // primary photo pending delete and no videos.
        boolean noPhotoModeration = application.getUserManager().isCurrentUser(this.user)
                && this.user.getGender() == Gender.FEMALE
                && this.user.hasPhotos()
                && this.user.getPrimaryPhoto().isPendingDelete()
                && !this.user.hasVideos();

        View infoText = findViewById(R.id.deleting_text);
        if (noPhotoModeration) {
            infoText.setVisibility(VISIBLE);
        } else {
            infoText.setVisibility(GONE);
        }
    }

    private void showUserPhotos(String imageId) {
        if (application.getUserManager().isCurrentUser(user)) {
            application.getFragmentMediator().showOwnPhotosPager(imageId);
        } else {
            application.getFragmentMediator().showUserPhotosPager(user, imageId);
        }
    }

    /**
     * Uses the first video when the user has videos and the video feature is enabled, otherwise
     * the primary photo. A banned image is skipped entirely; otherwise the plain avatar is bound
     * first and the blurred bitmap replaces it when the load finishes, if the view is still
     * attached.
     */
    protected void blurBgPhoto() {
        boolean videoPageEnabled = getResources().getBoolean(R.bool.video_send_feature_is_enabled);

        Media media;
        if (user.hasVideos() && videoPageEnabled) {
            media = user.getVideos().get(0);
        } else {
            media = user.getPrimaryPhoto();
        }

        String avatarUrl = media.getAvatarUrl();
        if (!headerBg.isBannedImage(media)) {
            headerBg.bindAvatar(media);
            Picasso.with(application)
                    .load(avatarUrl)
                    .transform(new BlurTransformation(application))
                    .into(new PicassoTarget() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            if (isViewAttached) {
                                headerBgInited = true;
                                headerBg.getImageView().setImageBitmap(bitmap);
                                animateShadowBg();
                            }
                        }
                    });
        }
    }

    protected void animateShadowBg() {
        // Fades the overlay to 0.3 alpha over 750 ms, both when there is no media and after the
        // blurred background arrives.
        findViewById(R.id.alpha_layer).animate().alpha(0.3f).setDuration(750).start();
    }

}
