/*
 * Extends the shared chat adapter for private mail threads, choosing a row kind from each
 * message's MailType and whether the current user sent it. The kinds it adds (image, video,
 * sticker, admin upsell) get their own views from the UI constructor, and anything else falls
 * through to the base adapter. Binding then adds blur, blocked/reported and photo-approval layers
 * on top of the base binding. Paging is gated by a one-shot flag, so setLoadMoreAllowed must be
 * called again before each further load.
 */
package com.apps.sdk.ui.communications;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apps.sdk.model.ImageMailMessage;
import com.apps.sdk.model.MailMessage;
import com.apps.sdk.ui.widget.communication.BaseChatMessageItem;
import com.apps.sdk.ui.widget.communication.ImageMessageItem;
import com.apps.sdk.ui.widget.communication.ImageMessageListener;
import com.apps.sdk.ui.widget.communication.PrivateChatAdminMessageItem;
import com.apps.sdk.ui.widget.communication.PrivateChatMessageItem;
import com.apps.sdk.ui.widget.communication.StickerChatMessageItem;
import com.apps.sdk.ui.widget.communication.VideoMessageItem;
import com.apps.sdk.ui.widget.communication.VideoMessageListener;

import tn.network.core.models.data.chatrooms.MailType;
import tn.network.core.models.data.profile.Profile;

public class PrivateChatAdapter extends ActiveChatAdapter {

    private ImageMessageListener imageMessageListener;
    private VideoMessageListener videoMessageListener;
    /**
     * Applied only to DEFAULT rows; changing it does not trigger a rebind, so it shows on the next
     * bind.
     */
    protected boolean needToBlurMessages;

    private boolean isUserReported;
    private boolean isUserBlocked;
    /**
     * Starts false, so no load happens until setLoadMoreAllowed has been called once.
     */
    private boolean isLoadMoreAllowed;

    public PrivateChatAdapter(Context context) {
        super(context);
    }

    @Override
    protected MessageItemType getMessageItemType(int position) {
        final MessageItemType itemType;
        // Every item here must wrap a MailMessage, or this cast throws ClassCastException.
        final MailType mailType = ((MailMessage) getItem(position).getMessage()).getType();
        Profile sender = getItem(position).getSender();

        // A missing sender counts as someone else, giving the non-SELF kind.
        final boolean isCurrentUser = sender != null && userManager.isCurrentUser(sender);

        switch (mailType) {
            case IMB_IMAGE:
                itemType = isCurrentUser ? MessageItemType.IMAGE_SELF : MessageItemType.IMAGE;
                break;
            case IMB_VIDEO:
                itemType = isCurrentUser ? MessageItemType.VIDEO_SELF : MessageItemType.VIDEO;
                break;
            case STICKER:
                itemType = isCurrentUser ? MessageItemType.STICKER_SELF : MessageItemType.STICKER;
                break;
            // Upsell mails become ADMIN rows whatever their sender, so they have no SELF variant.
            case UPSELL_FEATURES_FIRST:
            case UPSELL_FEATURES_SECOND:
            case UPSELL_MEMBERSHIP_FIRST:
            case UPSELL_MEMBERSHIP_SECOND:
                itemType = MessageItemType.ADMIN;
                break;
            default:
                itemType = super.getMessageItemType(position);
                break;
        }
        return itemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MessageItemType messageItemType = getMessageItemType(position);

        // Only incoming default text rows get the blur flag; DEFAULT_SELF is left alone. It is set
        // before the base binding runs.
        if (messageItemType == MessageItemType.DEFAULT) {
            ((PrivateChatMessageItem) holder.itemView).setNeedToBlurText(needToBlurMessages);
        }

        super.onBindViewHolder(holder, position);

        CommunicationsMessage communicationsMessage = getItem(position);

        if (messageItemType == MessageItemType.IMAGE) {
            ImageMessageItem imageItem = (ImageMessageItem) holder.itemView;

            // A reported user takes precedence over a blocked one, so only one of the two layers
            // is shown.
            if (isUserReported) {
                imageItem.showLayerReported();
            } else if (isUserBlocked) {
                imageItem.showLayerBlocked();
            }

            // IMAGE rows are produced only for IMB_IMAGE mails, which this cast requires to be
            // ImageMailMessage.
            ImageMailMessage imageMailMessage = (ImageMailMessage) communicationsMessage.getMessage();
            if (imageMailMessage.getImbImage().isPhotoApprovePending()) {
                imageItem.showLayerPhotoApprovePending();
            } else if (imageMailMessage.getImbImage().isPhotoApproveDeclined()) {
                imageItem.showLayerPhotoApproveDeclined();
            }
        } else if(messageItemType == MessageItemType.IMAGE_SELF) {
            ImageMessageItem imageItem = (ImageMessageItem) holder.itemView;

            ImageMailMessage imageMailMessage = (ImageMailMessage) communicationsMessage.getMessage();
            // On the sender's own image, a pending photo shows the approval notice, and a declined
            // photo hides it and shows the declined layer instead.
            if (imageMailMessage.getImbImage().isPhotoApprovePending()) {
                imageItem.updateApproveMessageVisibility(View.VISIBLE);
            } else if (imageMailMessage.getImbImage().isPhotoApproveDeclined()) {
                imageItem.updateApproveMessageVisibility(View.GONE);
                imageItem.showLayerPhotoApproveDeclined();
            }
        }
    }

    @Override
    protected BaseChatMessageItem createMessageItem(MessageItemType type) {
        // Listeners are attached only here when a view is created, so they must be set before rows
        // are first created to reach them.
        switch (type) {
            case IMAGE:
            case IMAGE_SELF:
                final boolean isSelf = type == MessageItemType.IMAGE_SELF;
                ImageMessageItem imageMessageItem = (ImageMessageItem) application.getUiConstructor()
                        .createImageMessageItem(isSelf);
                imageMessageItem.setImageMessageListener(imageMessageListener);
                return imageMessageItem;
            case VIDEO:
            case VIDEO_SELF:
                boolean isVideoSelf = type == MessageItemType.VIDEO_SELF;
                VideoMessageItem videoMessageItem = (VideoMessageItem) application.getUiConstructor().
                        createVideoMessageItem(isVideoSelf);
                videoMessageItem.setVideoMessageListener(videoMessageListener);
                return videoMessageItem;
            case STICKER:
            case STICKER_SELF:
                final boolean isStickerSelf = type == MessageItemType.STICKER_SELF;
                return (StickerChatMessageItem) application.getUiConstructor().createStickerMessageItem(isStickerSelf);
            case ADMIN:
                return (PrivateChatAdminMessageItem)
                        application.getUiConstructor().createPrivateChatAdminMessageItem();
            default:
                return super.createMessageItem(type);

        }
    }

    public void setImageMessageListener(ImageMessageListener imageMessageListener) {
        this.imageMessageListener = imageMessageListener;
    }

    public void setVideoMessageListener(VideoMessageListener videoMessageListener) {
        this.videoMessageListener = videoMessageListener;
    }

    public void setUserBlocked(boolean userBlocked) {
        isUserBlocked = userBlocked;
        // Rebinds every row so image items pick up the blocked layer.
        notifyDataSetChanged();
    }

    public void setUserReported(boolean userReported) {
        isUserReported = userReported;
        // Rebinds every row so image items pick up the reported layer.
        notifyDataSetChanged();
    }

    public void setNeedToBlurMessages(boolean needToBlurMessages) {
        this.needToBlurMessages = needToBlurMessages;
    }

    @Override
    protected void loadMoreMessages() {
        // Each load uses up the permission, so a second scroll-triggered call is dropped until
        // setLoadMoreAllowed is called again.
        if (isLoadMoreAllowed) {
            isLoadMoreAllowed = false;
            super.loadMoreMessages();
        }
    }

    public void setLoadMoreAllowed() {
        isLoadMoreAllowed = true;
    }
}
