/*
 * Renders one chat message that carries a video. Its body area, the content_pain frame, is swapped
 * between layers: the video itself, an upgrade prompt, or reported, blocked and approval overlays.
 * Binding a message stores it and builds the video layer. Each layer choice first asks
 * isViewVideosAllowed, which reads the message's behaviour banners, and shows the upgrade prompt
 * when viewing is not allowed. One click listener serves both the video and the upgrade button:
 * video taps go to the VideoMessageListener and upgrade taps open the payment page. Self messages
 * also show read state next to the time.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.model.VideoMailMessage;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.ui.communications.CommunicationsMessage;
import com.apps.sdk.ui.widget.UserVideoSection;

import tn.network.core.models.data.ImbVideo;
import tn.network.core.models.data.payment.BehaviourBannerData;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Gender;

public class VideoMessageItem extends BaseChatMessageItem {

    /**
     * Read once from boolean resources; the animated slideshow needs both flags to be true.
     */
    private final boolean videoSendEnabled;
    private final boolean videoChatAutoPlayEnabled;

    private FrameLayout contentPain;
    protected CommunicationsMessage currentMessage;
    protected UserVideoSection sentVideo;
    private VideoMessageListener listener;
    private View.OnClickListener onClickListener;
    /**
     * Placeholder drawable for an empty video image, chosen in init by which side the message is
     * on.
     */
    private int brokenVideoDummyId;
    private View approveMessage;

    public VideoMessageItem(Context context, boolean isMine) {
        super(context, isMine);
        videoSendEnabled = application.getResources().getBoolean(R.bool.video_send_feature_is_enabled);
        videoChatAutoPlayEnabled = application.getResources().getBoolean(R.bool.video_chat_autoplay_feature_is_enabled);
    }

    @Override
    protected int getMessageLayoutId() {
        return R.layout.list_item_communications_video_message;
    }

    @Override
    protected int getSelfMessageLayoutId() {
        return R.layout.list_item_communications_video_message_self;
    }

    @Override
    protected void init() {
        super.init();
        brokenVideoDummyId = isSelfMessage ? R.drawable.ic_sent_video_broken_self : R.drawable.ic_sent_video_broken;
        // Created before any layer is placed, since every layer wires its views to this listener.
        initListener();
        contentPain = (FrameLayout) findViewById(R.id.content_pain);

        // Looked up only for self messages; for incoming items approveMessage stays null.
        if (isSelfMessage) {
            approveMessage = findViewById(R.id.video_approve_message);
        }
    }

    @Override
    protected void bindMessageBody(CommunicationsMessage message) {
        // Only the first bound message is kept and rendered; later binds on the same item change
        // nothing here.
        if (currentMessage == null) {
            currentMessage = message;
            showLayerSentVideo();
        }
    }

    @Override
    protected String getMessageText(CommunicationsMessage message) {
        // The text is the mail body, so the wrapped message must be a MailMessage for the cast to
        // succeed.
        return ((MailMessage) message.getMessage()).getBody();
    }

    @Override
    protected void initMessageBody() {
    }

    private void onSentVideoClicked() {
        listener.videoClicked((VideoMailMessage) currentMessage.getMessage());
    }

    private void onUpdateToViewClicked() {
        application.getPaymentManager().showPaymentPage(PaymentZone.VIEW_SENT_VIDEOS);
    }

    /**
     * Replaces the body with the upgrade prompt; its button shares the item's click listener,
     * which routes the tap to the payment page.
     */
    private void showLayerUpgradeToView() {
        placeLayerView(R.layout.section_sent_video_up_to_view);
        View button = findViewById(R.id.up_to_view_button);
        button.setOnClickListener(onClickListener);
    }

    protected void showLayerSentVideo() {
        // Own messages always show the video, even when the viewing banner would otherwise require
        // an upgrade.
        if (isViewVideosAllowed() || this.isSelfMessage) {
            placeLayerView(R.layout.section_sent_video_image);
            sentVideo = (UserVideoSection) findViewById(R.id.sent_video);
            sentVideo.setOnClickListener(onClickListener);
            initLoadingImage();
            ImbVideo imbVideo = ((VideoMailMessage) currentMessage.getMessage()).getImbVideo();
            // Set before either bind; when imbVideo is null no bind follows.
            sentVideo.setEmptyImageSmall(brokenVideoDummyId);
            if (imbVideo != null) {
                // The slideshow is used only when both resource flags are true; otherwise a single
                // preview image is bound. The slideshow shows the video icon only on incoming
                // messages, while the static preview always shows it.
                if (videoSendEnabled && videoChatAutoPlayEnabled) {
                    sentVideo.bindVideoSlideShow(imbVideo, true);
                    if (!isSelfMessage) {
                        sentVideo.setVideoIconVisibility(View.VISIBLE);
                    }
                } else {
                    sentVideo.bindSmallPhoto(imbVideo.getVideoPreviewUrl());
                    sentVideo.setVideoIconVisibility(View.VISIBLE);
                }
            }

        } else {
            showLayerUpgradeToView();
        }
    }

    private void initListener() {
        onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same listener is attached to the video and to the upgrade button, so the
                // view id picks the action; any other id is ignored.
                if (v.getId() == R.id.sent_video) {

                    onSentVideoClicked();

                } else if (v.getId() == R.id.up_to_view_button) {

                    onUpdateToViewClicked();

                }
            }
        };
    }

    public void setVideoMessageListener(VideoMessageListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the same gate as showVideoOverlay: the reported layer appears only when viewing is
     * allowed.
     */
    public void showLayerReported() {
        if (isViewVideosAllowed()) {
            placeLayerView(R.layout.section_sent_video_reported);
        } else {
            showLayerUpgradeToView();
        }
    }

    public void showLayerBlocked() {
        showVideoOverlay(R.layout.section_sent_video_blocked);
    }

    public void showLayerPhotoApprovePending() {
        showVideoOverlay(R.layout.section_sent_video_video_not_approved);
    }

    public void showLayerPhotoApproveDeclined() {
        showVideoOverlay(R.layout.section_sent_photo_image_declined);
    }

    /**
     * Shared gate for the blocked and approval layers. Without viewing rights the upgrade prompt
     * replaces them, even on self messages.
     */
    private void showVideoOverlay(@LayoutRes int layoutResId) {
        if (isViewVideosAllowed()) {
            placeLayerView(layoutResId);
        } else {
            showLayerUpgradeToView();
        }
    }

    /**
     * Clears the frame first so that exactly one layer is shown; inflate attaches the new layout
     * into contentPain, so findViewById can find its views right after.
     */
    private void placeLayerView(int layoutId) {
        contentPain.removeAllViews();
        inflate(getContext(), layoutId, contentPain);
    }

    /**
     * Viewing is blocked only when a view-sent-videos banner exists and has actions. For example,
     * no banners, or a banner without actions, gives true; a banner with actions gives false.
     * currentMessage must already be bound.
     */
    protected boolean isViewVideosAllowed() {
        BehaviourBannerData banners = ((MailMessage) currentMessage.getMessage()).getBehaviourBanners();

        PaymentVariantData upToViewBanner = null;

        if (banners != null) {

            upToViewBanner = banners.getViewSentVideosBanner();

        }

        return upToViewBanner == null || !upToViewBanner.hasActions();
    }

    /**
     * Female senders get the female progress image; a null sender or any other gender gets the
     * male one.
     */
    protected void initLoadingImage() {
        if (currentMessage.getSender() == null || currentMessage.getSender().getGender() != Gender.FEMALE) {
            sentVideo.setProgressImage(R.drawable.Search_Progress_Small_Male);
        } else {
            sentVideo.setProgressImage(R.drawable.Search_Progress_Small_Female);
        }
    }

    @Override
    protected void bindTime(CommunicationsMessage message) {
        super.bindTime(message);
        // Read state is drawn only when messageTime exists, the message is the user's own, and the
        // payment manager reports the read-message feature.
        if (messageTime != null && isSelfMessage) {
            if (application.getPaymentManager().isReadMessageFeatureAvailable()) {
                // An unread message gets ic_message_sent and a read one gets ic_message_read,
                // drawn to the right of the time text.
                int resId = message.getMessage().isUnread() ? R.drawable.ic_message_sent : R.drawable.ic_message_read;
                Drawable drawable = getResources().getDrawable(resId);
                messageTime.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        }
    }

    /**
     * Takes a View visibility constant for the approval notice of a self message.
     */
    public void updateApproveMessageVisibility(int visibility) {
        approveMessage.setVisibility(visibility);
    }
}
