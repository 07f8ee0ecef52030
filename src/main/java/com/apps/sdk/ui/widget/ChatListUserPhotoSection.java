/*
 * Rounded user photo for the chat list with its own layout, a photo fade-out, and an online
 * indicator that follows the bound user's status.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.apps.sdk.R;

public class ChatListUserPhotoSection extends UserRoundedPhoto {

    public ChatListUserPhotoSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getDefaultAttrsLayoutId() {
        return R.layout.section_chat_list_user_photo;
    }

    @Override
    protected void init() {
        super.init();
        setPhotoFadeOut(true);
    }

    public void setOnlineStatus(boolean isOnline) {
        // INVISIBLE keeps the indicator's space in the layout, so the photo does not shift when
        // the status changes.
        int status = isOnline ? View.VISIBLE : View.INVISIBLE;
        onlineStatus.setVisibility(status);
    }

    @Override
    public void showUserAttrs() {
        // With no bound user this does nothing, so the indicator keeps its last state.
        if (user != null) {
            boolean isOnlineStatus = user.getStatus().isOnline();
            setOnlineStatus(isOnlineStatus);
        }
    }

    @Override
    public void hideUserAttrs() {
        super.hideUserAttrs();
        // After the base hides its attributes, the indicator is hidden as well.
        setOnlineStatus(false);
    }
}
