/*
 * Bar of profile, like and skip buttons that forwards each click to a LikeOrNotUserCardListener. A
 * profile click also tracks an analytics event first. The buttons are inflated in the constructor
 * and wired each time the view is attached to a window. show, hide and isVisible act on the whole
 * bar.
 */
package com.apps.sdk.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.module.likeornot.hh.widget.LikeOrNotCardView;
import com.apps.sdk.ui.widget.NavigationButton;

public class LikeOrNotActions extends FrameLayout {

    /**
     * Field initializers run after the super constructor, so getContext already returns the view's
     * context here.
     */
    private DatingApplication application = (DatingApplication) getContext().getApplicationContext();

    private View profileButton;
    private View likeButton;
    private View skipButton;
    private LikeOrNotCardView.LikeOrNotUserCardListener listener;


    public LikeOrNotActions(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_like_or_not_actions, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initUI();
    }

    protected void initUI() {
        profileButton = findViewById(R.id.like_or_not_button_profile);
        profileButton.setOnClickListener(profileButtonClickListener);
        likeButton = findViewById(R.id.like_or_not_button_like);
        likeButton.setOnClickListener(likeButtonClickListener);
        skipButton = findViewById(R.id.like_or_not_button_skip);
        skipButton.setOnClickListener(skipButtonClickListener);
        // Only the profile button's type is checked, but the like and skip buttons are cast too,
        // so they must be NavigationButtons whenever it is.
        if (profileButton instanceof NavigationButton) {
            ((NavigationButton) profileButton).hideLabel();
            ((NavigationButton) likeButton).hideLabel();
            ((NavigationButton) skipButton).hideLabel();
        }
    }

    protected OnClickListener profileButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.LIKEORNOT_CLICK_PROFILEINFO_OK);
            // setListener must be called before any click, because every handler calls listener
            // without a null check.
            listener.onProfileClick();
        }
    };

    protected OnClickListener likeButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onLikeClick();
        }
    };

    protected OnClickListener skipButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onSkipClick();
        }
    };

    /**
     * The listener may be replaced at any time; each click uses whichever listener is current.
     */
    public void setListener(LikeOrNotCardView.LikeOrNotUserCardListener listener) {
        this.listener = listener;
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * GONE also takes the bar out of the layout, unlike INVISIBLE.
     */
    public void hide() {
        setVisibility(View.GONE);
    }
}
