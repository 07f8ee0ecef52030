/*
 * Chat-room message row that shapes each message by its TOP, MIDDLE, BOTTOM or SINGLE type.
 * setBackgroundType stores the type and repaints messageRoot from the own-message or other-message
 * drawable family. bindMessage runs the inherited binding, in which basic data and time are no-ops
 * for this row. For other people's messages it then shows or hides userPhotoContainer and sets
 * messageRoot's outer margins from the same stored type. Margins therefore follow whichever type
 * was set before the bind.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.ui.communications.CommunicationsMessage;

public class PrivateChatMessageItemVID extends PrivateChatMessageItem implements TypedBackgroundItem {

    public PrivateChatMessageItemVID(Context context, boolean selfMessage) {
        super(context, selfMessage);
    }

    /**
     * Intentionally empty: this row skips the inherited basic-data binding.
     */
    @Override
    protected void completeBasicData(CommunicationsMessage message) {

    }

    /**
     * Intentionally empty: no time is bound for this row.
     */
    @Override
    protected void bindTime(CommunicationsMessage message) {

    }

    @Override
    protected int getMessageLayoutId() {
        return R.layout.list_item_chatroom_communications_message_vid;
    }

    @Override
    protected int getSelfMessageLayoutId() {
        return R.layout.list_item_chatroom_communications_message_self_vid;
    }

    @Override
    public void setBackgroundType(TYPE_MESSAGE backgroundType) {
        // The type is stored directly instead of calling super, and the background is repainted at
        // once.
        messageBackgroundType = backgroundType;
        updateMessageBackground();
    }

    @Override
    public void bindMessage(CommunicationsMessage message) {
        super.bindMessage(message);
        // Own messages keep their layout params untouched; only other people's rows get photo and
        // margin changes.
        if (!isSelfMessage) {
            updateMessageAppearance();
        }
    }

    private void updateMessageAppearance() {
        // The cast assumes messageRoot's params are FrameLayout params; any other type throws
        // ClassCastException. The params object is changed in place.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageRoot.getLayoutParams();
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        // Only SINGLE and TOP show the photo and get the top margin, and only SINGLE and BOTTOM
        // get the bottom margin. For example, a TOP row shows the photo with the top margin and a
        // bottom margin of 0.
        switch (messageBackgroundType) {
        case SINGLE:
            userPhotoContainer.setVisibility(VISIBLE);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.Communications_Message_Margin_Top_VID);
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.Communications_Message_Margin_Bottom_VID);
            break;
        case TOP:
            userPhotoContainer.setVisibility(VISIBLE);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.Communications_Message_Margin_Top_VID);
            params.bottomMargin = 0;
            break;
        case MIDDLE:
            userPhotoContainer.setVisibility(GONE);
            params.topMargin = 0;
            params.bottomMargin = 0;
            break;
        case BOTTOM:
            userPhotoContainer.setVisibility(GONE);
            params.topMargin = 0;
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.Communications_Message_Margin_Bottom_VID);
            break;
        // Any type not listed is treated like MIDDLE: photo hidden and both margins zero.
        default:
            userPhotoContainer.setVisibility(GONE);
            params.topMargin = 0;
            params.bottomMargin = 0;
        }
    }

    /**
     * The family is chosen by isSelfMessage and the shape by messageBackgroundType; the method is
     * protected so subclasses can trigger a repaint.
     */
    protected void updateMessageBackground() {
        if (isSelfMessage) {
            setSelfMessageBackground();
        } else {
            setMessageBackground();
        }
    }

    private void setMessageBackground() {
        // SINGLE is the fallback for any type the switch does not cover.
        int backgroundResId = R.drawable.bg_chat_message_single;
        switch (messageBackgroundType) {
            case SINGLE:
                backgroundResId = R.drawable.bg_chat_message_single;
                break;
            case TOP:
                backgroundResId = R.drawable.bg_chat_message_top;
                break;
            case MIDDLE:
                backgroundResId = R.drawable.bg_chat_message_middle;
                break;
            case BOTTOM:
                backgroundResId = R.drawable.bg_chat_message_bottom;
                break;
        }
        // Guards against a layout without messageRoot; without it, no background is set.
        if (messageRoot != null) {
            messageRoot.setBackgroundResource(backgroundResId);
        }
    }

    private void setSelfMessageBackground() {
        // Own-message drawables mirror the other-message ones, using the _self variants.
        int backgroundResId = R.drawable.bg_chat_message_single_self;
        switch (messageBackgroundType) {
            case SINGLE:
                backgroundResId = R.drawable.bg_chat_message_single_self;
                break;
            case TOP:
                backgroundResId = R.drawable.bg_chat_message_top_self;
                break;
            case MIDDLE:
                backgroundResId = R.drawable.bg_chat_message_middle_self;
                break;
            case BOTTOM:
                backgroundResId = R.drawable.bg_chat_message_bottom_self;
                break;
        }
        if (messageRoot != null) {
            messageRoot.setBackgroundResource(backgroundResId);
        }
    }

}
