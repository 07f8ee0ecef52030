/*
 * A chat row that draws a photo message into one content container, swapping layers in and out of
 * it. bindMessageBody stores the message and places either the photo layer or the upgrade layer.
 * The public showLayer methods later replace that layer with status overlays, falling back to the
 * upgrade layer when viewing is not allowed. One click listener, created in init before any layer
 * exists, routes taps by view id to the ImageMessageListener or to the payment page.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.model.ImageMailMessage;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.ui.communications.CommunicationsMessage;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;

import tn.network.core.models.data.ImbImage;
import tn.network.core.models.data.payment.BehaviourBannerData;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Gender;

/**
 * Chat list item that shows a photo mail message, either as the photo itself or as an upgrade
 * prompt when the message's banner data blocks viewing sent photos.
 */
public class ImageMessageItem extends BaseChatMessageItem {

    /**
     * Holds the current layer; each placeLayerView call empties it and inflates a new one into it.
     */
    private FrameLayout contentPain;
    protected CommunicationsMessage currentMessage;
    protected ProgressImageSwitcher sentPhoto;
    private ImageMessageListener listener;
    /**
     * Shared by the photo and the upgrade button, which both attach it when their layer is placed.
     */
    private View.OnClickListener onClickListener;
    /**
     * Looked up only for own messages and null otherwise; updateApproveMessageVisibility checks
     * for null.
     */
    private View approveMessage;

    public ImageMessageItem(Context context, boolean isMine) {
        super(context, isMine);
    }

    @Override
    protected int getMessageLayoutId() {
        return R.layout.list_item_communications_image_message;
    }

    @Override
    protected int getSelfMessageLayoutId() {
        return R.layout.list_item_communications_image_message_self;
    }

    @Override
    protected void init() {
        super.init();
        // Created before any layer is bound, so that layers placed later can attach it.
        initListener();
        contentPain = (FrameLayout) findViewById(R.id.content_pain);
        if (isSelfMessage) {
            approveMessage = findViewById(R.id.photo_approve_message);
        }
    }

    @Override
    protected void bindMessageBody(CommunicationsMessage message) {
        currentMessage = message;
        // The layer is rebuilt on every bind, so a reused row drops any overlay left from its
        // previous message.
        showLayerSentPhoto();
    }

    @Override
    protected String getMessageText(CommunicationsMessage message) {
        // Expects the wrapped message to be a MailMessage; any other type throws a
        // ClassCastException here.
        return ((MailMessage) message.getMessage()).getBody();
    }

    /**
     * Left empty because the body is built on each bind by showLayerSentPhoto.
     */
    @Override
    protected void initMessageBody() {
    }

    private void onSentPhotoClicked() {
        if (listener != null) {
            // Casts the current message to ImageMailMessage; with no listener set, the tap is
            // ignored.
            listener.photoClicked((ImageMailMessage) currentMessage.getMessage());
        }
    }

    private void onUpdateToViewClicked() {
        application.getPaymentManager().showPaymentPage(PaymentZone.VIEW_SENT_PHOTOS);
    }

    private void showLayerUpgradeToView() {
        // The button is looked up in the whole item after inflation, so the layer's layout must
        // provide up_to_view_button.
        placeLayerView(R.layout.section_sent_photo_up_to_view);
        View button = findViewById(R.id.up_to_view_button);
        button.setOnClickListener(onClickListener);
    }

    /**
     * The sender always sees their own photo; a recipient sees it only when no upgrade banner with
     * actions is attached to the message.
     */
    protected void showLayerSentPhoto() {
        // isViewPhotosAllowed is evaluated first, so the banner is read even for own messages.
        if (isViewPhotosAllowed() || isSelfMessage) {
            placeLayerView(R.layout.section_sent_photo_image);
            sentPhoto = (ProgressImageSwitcher) findViewById(R.id.sent_photo);
            sentPhoto.setOnClickListener(onClickListener);
            // The progress image is set before binding, so the loading state shows the placeholder
            // chosen by gender.
            initLoadingImage();
            ImbImage imbImage = ((ImageMailMessage) currentMessage.getMessage()).getImbImage();
            // With no image attached, the small empty placeholder is shown and nothing is loaded.
            if (imbImage != null) {
                sentPhoto.bindSmallPhoto(imbImage.getSmallSize());
            } else {
                sentPhoto.showEmptyImage(R.drawable.ProgressImageSwitcher_EmptyResId_Small);
            }
        } else {
            showLayerUpgradeToView();
        }
    }

    private void initListener() {
        onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Routes by view id because one listener serves both layers; taps on any other id
                // do nothing.
                if (v.getId() == R.id.sent_photo) {
                    onSentPhotoClicked();
                } else if (v.getId() == R.id.up_to_view_button) {
                    onUpdateToViewClicked();
                }
            }
        };
    }

    public void setImageMessageListener(ImageMessageListener listener) {
        this.listener = listener;
    }

    public void showLayerReported() {
        showPhotoOverlay(R.layout.section_sent_photo_reported);
    }

    public void showLayerBlocked() {
        showPhotoOverlay(R.layout.section_sent_photo_blocked);
    }

    public void showLayerPhotoApprovePending() {
        showPhotoOverlay(R.layout.section_sent_photo_image_not_approved);
    }

    public void showLayerPhotoApproveDeclined() {
        // The sender is told about the decline even without the right to view sent photos.
        if (isSelfMessage) {
            placeLayerView(R.layout.section_sent_photo_image_declined);
        } else {
            showPhotoOverlay(R.layout.section_sent_photo_image_declined);
        }
    }

    private void showPhotoOverlay(@LayoutRes int layoutResId) {
        // Overlays follow the same viewing rule as the photo; without it the upgrade layer takes
        // their place.
        if (isViewPhotosAllowed()) {
            placeLayerView(layoutResId);
        } else {
            showLayerUpgradeToView();
        }
    }

    private void placeLayerView(int layoutId) {
        // Only one layer is shown at a time.
        contentPain.removeAllViews();
        // Inflating with contentPain as the root attaches the new layer into it.
        inflate(getContext(), layoutId, contentPain);
    }

    protected boolean isViewPhotosAllowed() {
        BehaviourBannerData banners = ((MailMessage) currentMessage.getMessage()).getBehaviourBanners();
        PaymentVariantData upToViewBanner = null;
        if (banners != null) {
            upToViewBanner = banners.getViewSentPhotosBanner();
        }
        // Viewing is allowed when there is no banner data, no view-sent-photos banner, or a banner
        // without actions; only a banner with actions blocks it.
        return upToViewBanner == null || !upToViewBanner.hasActions();
    }

    protected void initLoadingImage() {
        // A missing sender, or any gender other than female, gets the male placeholder.
        if (currentMessage.getSender() == null || currentMessage.getSender().getGender() != Gender.FEMALE) {
            sentPhoto.setProgressImage(R.drawable.Search_Progress_Small_Male);
        } else {
            sentPhoto.setProgressImage(R.drawable.Search_Progress_Small_Female);
        }
    }

    @Override
    protected void bindTime(CommunicationsMessage message) {
        super.bindTime(message);
        // Read icons appear only on own messages, and only when the payment manager reports the
        // read-message feature as available; the icon sits to the right of the time.
        if (messageTime != null && isSelfMessage) {
            if (application.getPaymentManager().isReadMessageFeatureAvailable()) {
                // An unread message shows the sent icon and a read one shows the read icon.
                int resId = message.getMessage().isUnread() ? R.drawable.ic_message_sent : R.drawable.ic_message_read;
                Drawable drawable = getResources().getDrawable(resId);
                messageTime.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        }
    }

    /**
     * Shows or hides the "waiting for approval" notice of an own photo.
     */
    public void updateApproveMessageVisibility(int visibility) {
        if (approveMessage != null) {
            approveMessage.setVisibility(visibility);
        }
    }
}
