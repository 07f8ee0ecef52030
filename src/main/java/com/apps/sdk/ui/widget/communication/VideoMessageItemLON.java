/*
 * Video chat item variant with its own layouts, a fixed progress icon and an ImageView mask whose
 * drawable follows the message's position in a run of messages. setBackgroundType stores the
 * position type and picks the mask, using self-specific drawables for own messages. Unlike the
 * base item, every bind replaces the current message and rebuilds the video layer.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.widget.ImageView;

import com.apps.sdk.R;
import com.apps.sdk.ui.communications.CommunicationsMessage;

public class VideoMessageItemLON extends VideoMessageItemUFI implements TypedBackgroundItem {

    private ImageView maskContainer;
    /**
     * Assigned in setBackgroundType right before the mask is updated, which reads it.
     */
    private TYPE_MESSAGE messageBackgroundType;

    public VideoMessageItemLON(Context context, boolean isMine) {
        super(context, isMine);
    }

    @Override
    protected int getMessageLayoutId() {
        return R.layout.list_item_communications_video_message_lon;
    }

    @Override
    protected int getSelfMessageLayoutId() {
        return R.layout.list_item_communications_video_message_self_lon;
    }

    @Override
    protected void init() {
        super.init();
        maskContainer = (ImageView) findViewById(R.id.mask_container);
    }
    @Override
    public void setBackgroundType(TYPE_MESSAGE type) {
        messageBackgroundType = type;
        updateBackground();
    }

    private void updateBackground() {
        if(isSelfMessage){
            setSelfMessageBackground();
        }
        else {
            setMessageBackground();
        }
    }

    @Override
    protected void bindMessageBody(CommunicationsMessage message) {
        // Overrides the base keep-first rule: each bind stores the new message and redraws, so a
        // reused item shows the latest message.
        this.currentMessage = message;
        showLayerSentVideo();
    }

    private void setMessageBackground() {
        // SINGLE and any unlisted type share the plain rounded mask; for example, TOP picks the
        // top-rounded drawable.
        int res = 0;
        switch (messageBackgroundType) {
            case SINGLE:
                res = R.drawable.mask_with_round_corner_lon;
                break;
            case MIDDLE:
                res = R.drawable.mask_with_round_corner_middle;
                break;
            case TOP:
                res = R.drawable.mask_with_round_corner_top;
                break;
            case BOTTOM:
                res = R.drawable.mask_with_round_corner_bottom;
                break;
            default:
                res = R.drawable.mask_with_round_corner_lon;
                break;
        }
        // Skipped when the inflated layout has no mask_container view.
        if(maskContainer!=null) {
            maskContainer.setImageResource(res);
        }
    }

    private void setSelfMessageBackground() {
        // Same mapping as for incoming messages, except that MIDDLE, TOP and BOTTOM use the self
        // drawables.
        int res = 0;
        switch (messageBackgroundType) {
            case SINGLE:
                res = R.drawable.mask_with_round_corner_lon;
                break;
            case MIDDLE:
                res = R.drawable.mask_with_round_corner_middle_self;
                break;
            case TOP:
                res = R.drawable.mask_with_round_corner_top_self;
                break;
            case BOTTOM:
                res = R.drawable.mask_with_round_corner_bottom_self;
                break;
            default:
                res = R.drawable.mask_with_round_corner_lon;
                break;
        }
        if(maskContainer!=null) {
            maskContainer.setImageResource(res);
        }
    }

    @Override
    protected void initLoadingImage() {
        // A fixed video icon replaces the base item's gender-based progress image.
        sentVideo.setProgressImage(R.drawable.ic_video_icon);
    }

}
