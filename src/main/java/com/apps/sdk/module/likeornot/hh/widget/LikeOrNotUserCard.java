/*
 * Inflates the user card layout into itself and wires the skip, like and profile buttons to the
 * one listener. The profile handler is also set on the photo. Every click is dropped while the
 * card has no listener or is disabled, so disabling the card stops all of its actions. bindUser
 * fills the photo and the caption from a like-or-not item.
 */
package com.apps.sdk.module.likeornot.hh.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;

import tn.network.core.models.data.ILikeOrNotObject;
import tn.network.core.models.data.LikeOrNotUser;
import tn.network.core.models.data.Media;

/**
 * Card of one user: the first photo, name and age, and skip, profile and like buttons. A tap on
 * the photo opens the profile.
 */
public class LikeOrNotUserCard extends FrameLayout implements LikeOrNotCardView {

    private ProgressImageSwitcher userPhoto;
    private TextView userName;
    private View controls;
    private LikeOrNotUserCardListener listener;

    public LikeOrNotUserCard(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.like_or_not_user_card_hh, this);
        userPhoto = (ProgressImageSwitcher) findViewById(R.id.like_or_not_user_photo);
        userName = (TextView) findViewById(R.id.like_or_not_user_name);
        // The controls container is kept so setControlsAlpha can fade all three buttons together.
        controls = findViewById(R.id.like_or_not_controls);
        findViewById(R.id.like_or_not_button_skip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && isEnabled()) {
                    listener.onSkipClick();
                }
            }
        });
        findViewById(R.id.like_or_not_button_like).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && isEnabled()) {
                    listener.onLikeClick();
                }
            }
        });
        // One handler serves both the profile button and the photo, so both report the same
        // action.
        OnClickListener profileClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && isEnabled()) {
                    listener.onProfileClick();
                }
            }
        };
        findViewById(R.id.like_or_not_button_profile).setOnClickListener(profileClickListener);
        userPhoto.setOnClickListener(profileClickListener);
    }

    /**
     * Shows the user's first photo (if any), name and age.
     */
    public void bindUser(ILikeOrNotObject item) {
        // The cast needs a LikeOrNotUser; any other ILikeOrNotObject throws a ClassCastException.
        LikeOrNotUser user = (LikeOrNotUser) item;
        if (user.getPhotos() != null && !user.getPhotos().isEmpty()) {
            // Only the first photo is bound. With a null or empty photo list the switcher is left
            // as it was.
            userPhoto.bindAvatar((Media) user.getPhotos().get(0));
        }
        // Example: age 28 gives "<name>, 28". The age comes from getAge and is not formatted.
        userName.setText(user.getName() + ", " + user.getAge());
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setListener(LikeOrNotUserCardListener listener) {
        this.listener = listener;
    }

    @Override
    public void setControlsAlpha(float alpha) {
        controls.setAlpha(alpha);
    }
}
