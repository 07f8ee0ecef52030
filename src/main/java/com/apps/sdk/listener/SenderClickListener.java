/*
 * Abstract sender listener. Subclasses must handle text edits and send clicks and must supply an
 * identifier. The photo, sticker, video and gallery hooks do nothing unless overridden.
 */
package com.apps.sdk.listener;

public abstract class SenderClickListener {
    public abstract void onEditText(int start, int lengthBefore, int lengthAfter);

    public abstract void onSendClick(String message);

    public abstract String getIdentifier();

    public void onSendPhotoClick() {

    }

    public void onSendStickerClick(String stickerUrl) {

    }

    public void onSendVideoClick() {

    }

    public void onSendGalleryClick() {

    }
}
