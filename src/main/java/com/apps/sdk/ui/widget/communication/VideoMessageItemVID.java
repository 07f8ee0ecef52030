/*
 * Video chat item variant whose body frame is a SelectivelyRoundedCornerLayout, so consecutive
 * messages in a group join by unrounding their inner corners. The position type given to
 * setBackgroundType sets the corner shape. For incoming messages it also sets the avatar
 * visibility and outer margins, which are applied on each bind. Incoming messages show an avatar;
 * own messages do not.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.ui.communications.CommunicationsMessage;
import com.apps.sdk.ui.widget.SelectivelyRoundedCornerLayout;

public class VideoMessageItemVID extends VideoMessageItem implements TypedBackgroundItem {

    private SelectivelyRoundedCornerLayout content;

    public VideoMessageItemVID(Context context, boolean isMine) {
        super(context, isMine);
    }

    @Override
    protected void init() {
        super.init();
        // The same content_pain view that the base item fills with layers, held here under its
        // rounded-corner type.
        content = (SelectivelyRoundedCornerLayout) findViewById(R.id.content_pain);
    }

    @Override
    protected boolean isAvatarVisible() {
        return !isSelfMessage;
    }

    @Override
    protected int getMessageLayoutId() {
        return R.layout.list_item_communications_video_message_vid;
    }

    @Override
    protected int getSelfMessageLayoutId() {
        return R.layout.list_item_communications_video_message_self_vid;
    }

    @Override
    public void setBackgroundType(TYPE_MESSAGE type) {
        // The inherited handling runs first; the corner update then reads messageBackgroundType.
        super.setBackgroundType(type);
        updateImageMask();
    }

    private void updateImageMask() {
        if (isSelfMessage) {
            setSelfMessageBackground();
        } else {
            setMessageBackground();
        }
    }

    private void setMessageBackground() {
        // Only switches corners off: MIDDLE loses both left corners, TOP the bottom-left and
        // BOTTOM the top-left. SINGLE and other types leave the layout unchanged.
        switch (messageBackgroundType) {
            case MIDDLE:
                content.setLeftTopRounded(false);
                content.setLeftBottomRounded(false);
                break;
            case TOP:
                content.setLeftBottomRounded(false);
                break;
            case BOTTOM:
                content.setLeftTopRounded(false);
                break;
            default:
                break;
        }
    }

    private void setSelfMessageBackground() {
        // Mirrors the incoming rules on the right corners.
        switch (messageBackgroundType) {
            case MIDDLE:
                content.setRightTopRounded(false);
                content.setRightBottomRounded(false);
                break;
            case TOP:
                content.setRightBottomRounded(false);
                break;
            case BOTTOM:
                content.setRightTopRounded(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindMessageBody(CommunicationsMessage message) {
        // The base item renders only the first bound message, but the layout spacing of incoming
        // messages is refreshed on every bind.
        super.bindMessageBody(message);
        if (!isSelfMessage) {
            updateMessageAppearance();
        }
    }

    private void updateMessageAppearance() {
        // The params are changed in place; the cast requires messageRoot to sit in a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageRoot.getLayoutParams();
        // The avatar shows only at the start of a group (TOP or SINGLE). TOP and SINGLE get the
        // top margin and BOTTOM and SINGLE get the bottom margin, so a SINGLE message gets both
        // and a MIDDLE one gets neither.
        switch (messageBackgroundType) {
            case MIDDLE:
                userPhotoContainer.setVisibility(View.GONE);
                params.topMargin = 0;
                params.bottomMargin = 0;
                break;
            case TOP:
                userPhotoContainer.setVisibility(View.VISIBLE);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.Communications_Message_Margin_Top_VID);
                params.bottomMargin = 0;
                break;
            case BOTTOM:
                userPhotoContainer.setVisibility(View.GONE);
                params.topMargin = 0;
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.Communications_Message_Margin_Bottom_VID);
                break;
            case SINGLE:
                userPhotoContainer.setVisibility(View.VISIBLE);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.Communications_Message_Margin_Top_VID);
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.Communications_Message_Margin_Bottom_VID);
                break;
            default:
                userPhotoContainer.setVisibility(View.GONE);
                params.topMargin = 0;
                params.bottomMargin = 0;
                break;
        }
    }
}
