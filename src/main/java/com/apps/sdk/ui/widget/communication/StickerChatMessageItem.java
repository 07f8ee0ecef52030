/*
 * Chat message row that shows a sticker image instead of text. bindMessage binds the sender's
 * avatar when it is ready, then the sticker, then the time. The sticker code is taken from the
 * message body and looked up in the StickersManager to get an image URL and an aspect ratio.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;

import com.apps.sdk.R;
import com.apps.sdk.manager.StickersManager;
import com.apps.sdk.model.StickerMailMessage;
import com.apps.sdk.ui.communications.CommunicationsMessage;
import com.apps.sdk.ui.widget.sticker.StickerView;
import com.squareup.picasso.Picasso;

public class StickerChatMessageItem extends PrivateChatMessageItem {

    private StickerView stickerView;


    public StickerChatMessageItem(Context context, boolean self) {
        super(context, self);
    }

    @Override
    protected int getSelfMessageLayoutId() {
        return R.layout.list_item_communications_message_sticker_self;
    }

    @Override
    protected int getMessageLayoutId() {
        return R.layout.list_item_communications_message_sticker;
    }

    @Override
    protected void init() {
        super.init();
        stickerView = (StickerView) findViewById(R.id.sticker);
    }

    /**
     * Left empty because this row has no text body to set up; the sticker view found in init takes
     * its place.
     */
    @Override
    protected void initMessageBody() {

    }

    @Override
    public void bindMessage(CommunicationsMessage chatMessage) {
        // The avatar is bound only when the sender is present and initialised, so otherwise it
        // keeps whatever it showed before.
        if (chatMessage.getSender() != null && chatMessage.getSender().isInited()) {
            avatar.bindUser(chatMessage.getSender());
        }
        bindSticker(chatMessage);
        bindTime(chatMessage);
    }

    private void bindSticker(CommunicationsMessage chatMessage) {
        // The message must be a StickerMailMessage, because its body holds the sticker code used
        // for the lookups below.
        String stickerCode = ((StickerMailMessage) chatMessage.getMessage()).getBody();
        StickersManager stickersManager = application.getStickersManager();
        String url = stickersManager.getStickerByCode(stickerCode);
        // The ratio is applied only when the code maps to a URL, so an unknown code leaves the
        // view's previous ratio in place.
        if (url != null) {
            float ratio = stickersManager.getStickerRatioByCode(stickerCode);
            stickerView.setRatio(ratio);
        }
        // fit() with centerInside() scales the image to fit inside the view's bounds, which the
        // ratio has just set.
        Picasso.with(getContext())
                .load(url)
                .fit()
                .centerInside()
                .into(stickerView);
    }

    @Override
    protected String getMessageText(CommunicationsMessage chatMessage) {
        return "";
    }
}
