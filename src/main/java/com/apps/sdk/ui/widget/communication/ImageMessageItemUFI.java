package com.apps.sdk.ui.widget.communication;

import android.content.Context;

import com.apps.sdk.R;

/**
 * UFI variant of the photo message item, with its own layouts and no avatar.
 */
public class ImageMessageItemUFI extends ImageMessageItem {

    public ImageMessageItemUFI(Context context, boolean isMine) {
        super(context, isMine);
    }

    @Override
    protected int getMessageLayoutId() {
        // Both UFI layouts must still contain content_pain, which ImageMessageItem.init looks up.
        return R.layout.list_item_communications_image_message_ufi;
    }

    @Override
    protected int getSelfMessageLayoutId() {
        return R.layout.list_item_communications_image_message_self_ufi;
    }

    @Override
    protected boolean isAvatarVisible() {
        // The avatar is hidden, which is why initAvatar below is empty.
        return false;
    }

    /**
     * Left empty on purpose, because the avatar is hidden in this variant.
     */
    @Override
    protected void initAvatar() {
    }
}
