/*
 * Photo tile for another user's profile that loads the avatar with Picasso. When the payment
 * manager reports a payment URL for the configured zone, the image gets the transformation from
 * getTransformation, which subclasses replace. bindData picks the photo, handles the banned and
 * empty cases, and stores in lastCanShowUser whether the user may be shown, for subclasses to
 * read. The load callback moves the view to its normal state. The zone should be set before
 * bindData, because the payment check reads it at bind time.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.apps.sdk.R;
import com.apps.sdk.listener.PicassoCallback;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.transformations.MarbleTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.util.List;

import tn.network.core.models.data.Photo;
import tn.network.core.models.data.profile.Profile;

public class FilteredUserPhotoSection extends SquareUserPhotoSection {
    /**
     * Leaves the loading state only once Picasso reports a successful load into the image view.
     */
    private PicassoCallback imageLoadingCallback = new PicassoCallback() {
        @Override
        public void onSuccess() {
            setCurrentStateNormal();
        }
    };
    /**
     * Result of the last canShowUser check, read by subclasses after bindData returns.
     */
    protected boolean lastCanShowUser;
    private PaymentZone paymentZone;

    public FilteredUserPhotoSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilteredUserPhotoSection(Context context) {
        super(context, null);
    }

    @Override
    protected void init() {
        super.init();
        int padding = (int) getResources().getDimension(R.dimen.LikedMe_Photo_Padding);
        setPadding(padding, padding, padding, padding);
        getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void bindData(Profile user) {
        this.user = user;
        List<Photo> photos = this.user.getPhotos();
        Photo lastPhoto;
        // The first photo in the list is used; a null or empty list falls back to the primary
        // photo, which may itself be null.
        if (photos != null && !photos.isEmpty()) {
            lastPhoto = photos.get(0);
        } else {
            lastPhoto = user.getPrimaryPhoto();
        }

        // A banned photo returns before the payment check, so lastCanShowUser keeps its value from
        // the previous bind.
        if (isBannedImage(lastPhoto)) {
            showEmptyImage(R.drawable.ic_photo_banned);
            return;
        }

        lastCanShowUser = canShowUser();
        // A photo count of 0 shows the small placeholder, a known photo is loaded, and a non-zero
        // count with no photo object leaves the view loading.
        if (this.user.getPhotoCount() == 0) {
            showEmptyImageSmall();
        } else if (lastPhoto != null) {
            String photoUrl = lastPhoto.getAvatarUrl();
            RequestCreator creator = Picasso.with(application).load(photoUrl);
            // Only users that may not be shown get the transformation; others load unchanged.
            if (!lastCanShowUser) {
                creator.transform(getTransformation());
            }
            creator.fit().centerInside().into(getImageView(), imageLoadingCallback);
        } else {
            setCurrentStateLoading();
        }
    }

    @NonNull
    protected Transformation getTransformation() {
        return new MarbleTransformation();
    }

    private boolean canShowUser() { // paymentUrl doesn't exist
        // Read at each bind, so a zone set after bindData takes effect only on the next bind.
        return !application.getPaymentManager().isPaymentUrlExist(paymentZone);
    }

    public void setPaymentZone(PaymentZone paymentZone) {
        this.paymentZone = paymentZone;
    }

    @Override
    protected int getDefaultBackgroundId() {
        return android.R.color.transparent;
    }


}
