/*
 * Image switcher for one profile's avatar that also manages an online-status icon from an inflated
 * attributes layout. bindData stores the profile, refreshes the status icon and picks the media to
 * show: the first video, otherwise the photo chosen by setPhotoId, otherwise the primary photo.
 * The attrsVisible flag comes from XML and can be changed by setAttrsVisible; it decides whether
 * the normal state shows the icon, and the loading state always hides it. Once a user is bound,
 * gender-specific empty images replace the base defaults.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.apps.sdk.R;

import java.util.List;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.Photo;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;

/**
 * ProgressImageSwitcher which shows user default avatar and online status.
 */

public class UserPhotoSection extends ProgressImageSwitcher implements WidgetSectionBinder<Profile> {
    protected Profile user;
    protected View attrsView;
    protected ImageView onlineStatus;
    protected int attrsLayoutId;

    private String photoId; // set when a photo other than the user's primary one should be shown
    /**
     * True by default from XML; init clears it when the icon in the inflated layout is not
     * visible.
     */
    private boolean attrsVisible;

    public UserPhotoSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserPhotoSection(Context context) {
        super(context);
    }

    @Override
    protected void parseAttrs(AttributeSet attrs) {
        super.parseAttrs(attrs);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.UserPhotoSection);
        try {
            this.attrsVisible = typedArray.getBoolean(R.styleable.UserPhotoSection_attrsVisible, true);
            // Falls back to getDefaultAttrsLayoutId, which subclasses can override.
            this.attrsLayoutId = typedArray.getResourceId(R.styleable.UserPhotoSection_attrsLayoutId,
                    getDefaultAttrsLayoutId());
        } finally {
            // Recycling in finally returns the TypedArray even if reading throws.
            typedArray.recycle();
        }
    }

    public void setAttrsVisible(boolean attrsVisible) {
        this.attrsVisible = attrsVisible;

        // updateOnlineStatus shows the icon only when the flag is on and a user with a status is
        // bound; the show or hide call after it then decides, so passing true shows the icon even
        // when no user is bound.
        updateOnlineStatus();

        if (!attrsVisible) {
            hideUserAttrs();
        } else {
            showUserAttrs();
        }
    }

    @Override
    protected void init() {
        // In the layout editor nothing is inflated and onlineStatus stays null.
        if (isInEditMode()) {
            return;
        }

        super.init();

        // Inflated after the base init, so that the online-status image can be found in the next
        // step.
        inflateAttrsLayout();

        onlineStatus = (ImageView) findViewById(R.id.user_photo_online_status);

        // For example, XML true but an icon declared invisible gives false, and later binds leave
        // the icon hidden until setAttrsVisible(true).
        attrsVisible &= onlineStatus.getVisibility() == VISIBLE;

        // Always true at this point, because edit mode returned above.
        if (!isInEditMode()) {
            // imageScaleTypeId is used as an index into ScaleType's declaration order.
            super.setScaleType(ImageView.ScaleType.values()[imageScaleTypeId]);
            super.setBackgroundResource(imageBackgroundId);

            if (!attrsVisible) {
                onlineStatus.setVisibility(GONE);
            }
        }
    }

    protected final void inflateAttrsLayout() {
        // View.inflate with a root returns that root, so attrsView refers to this section itself.
        attrsView = inflate(getContext(), attrsLayoutId, this);

    }

    protected int getDefaultAttrsLayoutId() {
        return R.layout.section_user_photo;
    }

    public Profile getUser() {
        return user;
    }

    @Override
    public void bindData(Profile user) {
        this.user = user;

        // A null user hides the icon but leaves the current media and image as they are.
        if (user != null) {
            updateOnlineStatus();

            requestUserPhoto();
        } else {
            hideUserAttrs();
        }

    }

    public void updateOnlineStatus() {
        // With no status, the icon keeps whatever visibility it already had.
        if (user == null || user.getStatus() == null) {
            return;
        }

        refreshOnlineStatus();

        if (attrsVisible) {
            onlineStatus.setVisibility(VISIBLE);
        }
    }

    protected void requestUserPhoto() {
        Media photo = null;
        // Videos take priority over both photoId and the primary photo.
        if (user.hasVideos()) {
            photo = user.getVideos().get(0);
        } else {
            if (photoId != null) {
                photo = findPhotoInList(user, photoId);
            } else {
                photo = user.getPrimaryPhoto();
            }
        }

        // No media shows the empty image. Equal media skips rebinding so the image is not loaded
        // again.
        if (photo == null) {
            media = null;
            showEmptyImageLarge();
        } else if (!photo.equals(this.media)) {
            setCurrentStateNormal();
            bindAvatar(photo);
        }
    }

    /**
     * Linear search by id using TextUtils.equals; with no match or an empty list it returns the
     * primary photo, which may be null and then leads to the empty image.
     */
    private Photo findPhotoInList(Profile user, String photoId) {
        List<Photo> photos = user.getPhotos();
        if (photos != null && !photos.isEmpty()) {
            for (Photo photo : photos) {
                if (TextUtils.equals(photoId, photo.getId())) {
                    return photo;
                }
            }
        }
        return user.getPrimaryPhoto();
    }

    @Override
    public void setCurrentStateLoading() {
        super.setCurrentStateLoading();
        hideUserAttrs();
    }

    @Override
    public void setCurrentStateNormal() {
        super.setCurrentStateNormal();

        if (attrsVisible) {
            showUserAttrs();
        }
    }

    public void hideUserAttrs() {
        onlineStatus.setVisibility(GONE);
    }

    public void showUserAttrs() {
        onlineStatus.setVisibility(VISIBLE);
    }

    public void refreshOnlineStatus() {
        onlineStatus.setImageResource(application.getResourceManager().getOnlineStatusResId(user));
    }

    @Override
    protected boolean isNeedToShowEmptyImage(String url) {
        // && binds tighter than ||, so this means: a bound user with no media, or the base rule.
        return user != null && user.getMedia().isEmpty() || super.isNeedToShowEmptyImage(url);
    }

    @Override
    protected int getEmptyImageSmallResId() {
        if (user == null) {
            return super.getEmptyImageSmallResId();
        }

        // A null user uses the base default; FEMALE gets the female drawable, and any other
        // gender, null included, gets the male one.
        if (user.getGender() == Gender.FEMALE) {
            return R.drawable.UserPhotoSection_EmptyResId_Small_Female;
        }
        return R.drawable.UserPhotoSection_EmptyResId_Small_Male;
    }

    @Override
    protected int getEmptyImageLargeResId() {
        if (user == null) {
            return super.getEmptyImageLargeResId();
        }

        if (user.getGender() == Gender.FEMALE) {
            return R.drawable.UserPhotoSection_EmptyResId_Large_Female;
        }
        return R.drawable.UserPhotoSection_EmptyResId_Large_Male;
    }

    public void showEmptyImageSmall() {
        super.showEmptyImage(getEmptyImageSmallResId());
    }

    public void showEmptyImageLarge() {
        super.showEmptyImage(getEmptyImageLargeResId());
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }
}
