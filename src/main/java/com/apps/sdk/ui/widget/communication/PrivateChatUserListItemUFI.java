/*
 * User list row for private chats. It uses its own layout and gives the avatar's progress view a
 * loading background. Its image and text loading placeholders are hidden once the avatar reports
 * its normal state. The online-status drawable is switched off for this row.
 */
package com.apps.sdk.ui.widget.communication;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;

public class PrivateChatUserListItemUFI extends ChatUserListItemUFI {
    /**
     * Placeholder containers. They are set to INVISIBLE rather than GONE when the avatar loads, so
     * they keep their space in the layout.
     */
    private LinearLayout loadingViewImageContainer;
    private LinearLayout loadingViewTextContainer;

    public PrivateChatUserListItemUFI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivateChatUserListItemUFI(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.section_private_chat_list_front_view_ufi;
    }

    @Override
    protected void init() {
        super.init();
        loadingViewImageContainer = (LinearLayout) findViewById(R.id.loading_view_image_container);
        loadingViewTextContainer = (LinearLayout) findViewById(R.id.loading_view_text_container);
        // This uses the inherited avatar, so it has to run after super.init.
        avatar.getProgressView().setBackgroundResource(R.drawable.bg_loading_image);
        avatar.setImageStateCallback(new ProgressImageSwitcher.ImageStateCallback() {
            @Override
            public void onStateNormal() {
                // Fires when the avatar reaches its normal state; both placeholders are hidden
                // together.
                loadingViewImageContainer.setVisibility(INVISIBLE);
                loadingViewTextContainer.setVisibility(INVISIBLE);
            }

            @Override
            public void onStateLoading() {

            }
        });
    }

    @Override
    protected boolean isOnlineStatusDrawableAvailable() {
        // Returning false turns off the online-status drawable for this row.
        return false;
    }
}
