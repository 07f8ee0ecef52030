/*
 * Overlay frame that fades in and out together with a SendFlirtBombButton, which it finds in the
 * hosting activity by an id given through the floatButtonId XML attribute. On attach it looks up
 * the button and installs a listener that turns the button's fade callbacks into alpha animations
 * on this view. Setting the view GONE removes that listener and drops the button reference. The
 * constructors that take attributes fill typedArray; init then inflates the content, extracts the
 * id and recycles the array.
 */
package com.apps.sdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.apps.sdk.R;

public class FloatPopup extends FrameLayout {

    /**
     * Shared by both fade animations.
     */
    private static final Interpolator INTERPOLATOR
            = new FastOutSlowInInterpolator();
    private SendFlirtBombButton floatingActionButton;
    private int floatButtonId;
    /**
     * Set only by the constructors that take an AttributeSet. init recycles it, so it must not be
     * read after init.
     */
    private TypedArray typedArray;

    public FloatPopup(@NonNull Context context) {
        super(context);
        init();
    }

    public FloatPopup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        typedArray = getContext()
                .obtainStyledAttributes(attrs, R.styleable.FloatPopup, 0, 0);
        init();
    }

    public FloatPopup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        typedArray = getContext()
                .obtainStyledAttributes(attrs, R.styleable.FloatPopup, defStyleAttr, 0);
        init();
    }

    public FloatPopup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        typedArray = getContext()
                .obtainStyledAttributes(attrs, R.styleable.FloatPopup, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Without an id from XML, including every view created from code, attaching throws this
        // exception.
        if (floatButtonId == 0) {
            throw new IllegalArgumentException(
                    "The component works only with custom float action button");
        }
        // The context must be an Activity, and the id must resolve to a SendFlirtBombButton in its
        // layout.
        floatingActionButton = (SendFlirtBombButton) ((Activity) getContext())
                .findViewById(floatButtonId);
        floatingActionButton.setOnFadeInOutListener(new OnFadeInOutListener() {
            @Override
            public void onFadeIn() {
                FloatPopup.this.fadeIn();
            }

            @Override
            public void onFadeOut() {
                FloatPopup.this.fadeOut();
            }
        });
    }

    /**
     * Animates alpha to 0 on a hardware layer, then sets INVISIBLE, so the view keeps its layout
     * space.
     */
    private void fadeOut() {
        ViewCompat.animate(this)
                .alpha(0)
                .setInterpolator(INTERPOLATOR)
                .withLayer()
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .start();
    }

    /**
     * Sets VISIBLE when the animation starts, undoing the INVISIBLE from fadeOut so the rise in
     * alpha can be seen.
     */
    private void fadeIn() {
        ViewCompat.animate(this)
                .alpha(1)
                .setInterpolator(INTERPOLATOR)
                .withLayer()
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(View view) {

                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .start();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only GONE unlinks the button; the INVISIBLE set by fadeOut keeps the link, so a later
        // fade in still works. The next attach links the button again.
        if (visibility == GONE && floatingActionButton != null) {
            floatingActionButton.setOnFadeInOutListener(null);
            floatingActionButton = null;
        }
    }

    private void init() {
        inflate(getContext(), R.layout.mass_message_notification_layout, this);
        // no attributes are available when created from code only
        if (typedArray == null) {
            return;
        }
        try {
            // 0 means no id was given, which onAttachedToWindow rejects.
            floatButtonId = typedArray.getResourceId(R.styleable.FloatPopup_floatButtonId, 0);
        } finally {
            // The finally block returns the TypedArray even if reading it throws.
            typedArray.recycle();
        }
    }

    /**
     * Callbacks through which the button tells this popup when to fade in or out.
     */
    public interface OnFadeInOutListener {
        void onFadeIn();

        void onFadeOut();
    }
}
