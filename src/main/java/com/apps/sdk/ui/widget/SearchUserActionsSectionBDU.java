/*
 * Shows like, wink, chat and skip buttons that forward every click to one listener, and can slide
 * the visible buttons in from below one after another. bindUser only reflects whether the
 * profile's wink is already activated. A button is unclickable while it animates and becomes
 * clickable when its animation ends.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.apps.sdk.R;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.listener.SimpleAnimationListener;

import tn.network.core.models.data.profile.Profile;

public class SearchUserActionsSectionBDU extends LinearLayout implements IUserContainer {
    public static final int ANIMATION_START_TIME = 50;

    private View chatButton;
    public View winkButton;
    public View likeButton;
    public View skipButton;
    /**
     * The order in this array is the order the buttons animate in.
     */
    public View[] viewArray;

    private int animationStartOffset = 50;
    private final static int ANIMATION_DURATION = 300;

    private int animationDelay = 50;

    private SearchUserActionsListener listener;

    public SearchUserActionsSectionBDU(@NonNull Context context) {
        super(context);
        init();
    }

    public void setListener(SearchUserActionsListener listener) {
        this.listener = listener;
    }

    private void init() {
        inflate(getContext(), R.layout.section_search_user_actions_bdu, this);

        skipButton = findViewById(R.id.user_action_skip);
        winkButton = findViewById(R.id.user_action_wink);
        likeButton = findViewById(R.id.user_action_like);
        chatButton = findViewById(R.id.user_action_chat);

        viewArray = new View[] {likeButton, winkButton, chatButton, skipButton};

        skipButton.setOnClickListener(actionClickListener);
        winkButton.setOnClickListener(actionClickListener);
        // Wink starts unclickable until bindUser finds it not yet activated.
        winkButton.setClickable(false);
        likeButton.setOnClickListener(actionClickListener);
        chatButton.setOnClickListener(actionClickListener);
    }

    @Override
    public void bindUser(Profile user) {
        // Without Buttons, the wink state is left unchanged.
        if (user.getButtons() != null) {
            winkButton.setSelected(user.getButtons().getWink().isActivated());
            winkButton.setClickable(!user.getButtons().getWink().isActivated());
        }
    }

    /**
     * Requires setListener to have been called before the first click.
     */
    private OnClickListener actionClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            listener.onActionClick(view);
        }
    };

    /**
     * Each visible button moves from 300 px below into place over 300 ms with overshoot. Offsets
     * step by animationDelay, so with defaults and all four visible they start at 50, 100, 150 and
     * 200 ms. The offset field itself advances, so a second call continues from 250 unless
     * setAnimationStartOffset resets it.
     */
    public void initAnimations() {
        for (final View currentView: viewArray) {
            // Hidden buttons are skipped and take no offset slot.
            if (currentView.getVisibility() == VISIBLE) {
                currentView.setClickable(false);

                TranslateAnimation animation = new TranslateAnimation(0, 0, 300, 0);
                animation.setInterpolator(new OvershootInterpolator());
                animation.setDuration(ANIMATION_DURATION);
                animation.setStartOffset(animationStartOffset);

                animation.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        currentView.setClickable(true);
                    }
                });

                currentView.startAnimation(animation);

                animationStartOffset += animationDelay;
            }
        }
    }

    public void setAnimationStartOffset(int animationStartOffset) {
        this.animationStartOffset = animationStartOffset;
    }

    /**
     * Receives the clicked button view itself.
     */
    public interface SearchUserActionsListener {
        void onActionClick(View view);
    }
}
