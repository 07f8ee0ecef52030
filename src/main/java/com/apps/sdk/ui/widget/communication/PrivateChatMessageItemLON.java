/*
 * Gives a chat message row a background drawable that matches its TOP, MIDDLE, BOTTOM or SINGLE
 * type. Own messages and other people's messages each have their own set of four drawables. The
 * choice is re-applied each time setBackgroundType is called, and it reads messageBackgroundType
 * after the superclass has handled the new type. Nothing is painted if the layout has no
 * message_container view.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.view.View;

import com.apps.sdk.R;

public class PrivateChatMessageItemLON extends PrivateChatMessageItemBDU implements TypedBackgroundItem {

    /**
     * View whose background is swapped. It is resolved in init and stays null if the inflated
     * layout has no R.id.message_container; the background setters then do nothing.
     */
    private View messageContainer;

    public PrivateChatMessageItemLON(Context context, boolean selfMessage) {
        super(context, selfMessage);
    }

    @Override
    protected void init() {
        // The lookup runs only after super.init, so it searches whatever view tree the superclass
        // has set up by then.
        super.init();
        messageContainer = findViewById(R.id.message_container);
    }

    @Override
    protected int getMessageLayoutId() {
        // Layout used when the row shows another person's message.
        return R.layout.list_item_communications_message_lon;
    }

    @Override
    protected int getSelfMessageLayoutId() {
        // Layout used when the row shows the user's own message.
        return R.layout.list_item_communications_message_self_lon;
    }

    @Override
    public void setBackgroundType(TYPE_MESSAGE backgroundType) {
        // Order matters: updateBackground reads messageBackgroundType, so the superclass must
        // handle the new type before the repaint.
        super.setBackgroundType(backgroundType);
        updateBackground();
    }

    private void updateBackground() {
        // isSelfMessage picks the drawable family; the type inside that family is picked below.
        if (isSelfMessage) {
            setSelfMessageBackground();
        } else {
            setMessageBackground();
        }
    }

    private void setMessageBackground() {
        // SINGLE doubles as the default, so any type the switch does not list falls back to the
        // single-message shape.
        int backgroundResId = R.drawable.bg_chat_message_single;
        switch (messageBackgroundType) {
            case BOTTOM:
                backgroundResId = R.drawable.bg_chat_message_bottom;
                break;
            case MIDDLE:
                backgroundResId = R.drawable.bg_chat_message_middle;
                break;
            case TOP:
                backgroundResId = R.drawable.bg_chat_message_top;
                break;
            case SINGLE:
                backgroundResId = R.drawable.bg_chat_message_single;
                break;
        }
        if (messageContainer != null) {
            messageContainer.setBackgroundResource(backgroundResId);
        }
    }

    private void setSelfMessageBackground() {
        // The own-message family follows the same scheme with _self drawables, again falling back
        // to single.
        int backgroundResId = R.drawable.bg_chat_message_single_self;
        switch (messageBackgroundType) {
            case BOTTOM:
                backgroundResId = R.drawable.bg_chat_message_bottom_self;
                break;
            case MIDDLE:
                backgroundResId = R.drawable.bg_chat_message_middle_self;
                break;
            case TOP:
                backgroundResId = R.drawable.bg_chat_message_top_self;
                break;
            case SINGLE:
                backgroundResId = R.drawable.bg_chat_message_single_self;
                break;
        }
        if (messageContainer != null) {
            messageContainer.setBackgroundResource(backgroundResId);
        }
    }

}
