/*
 * A three-state toggle built from four text views in an inflated layout: two tappable sides, a
 * placeholder for the middle state, and a thumb that is moved by translation over whichever view
 * matches the current position. Every tap goes through toggle, which clamps the position, moves
 * the thumb and then tells the listener. The thumb is animated only once the view has been laid
 * out. onLayout snaps the thumb again whenever the bounds change, because its translation is
 * computed from child offsets that only exist after layout. The position field is the one state
 * shared by the click handlers, toggle and moveThumb.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.R;

/**
 * Two-sided switch: a sliding thumb ({@code btnMovable}) covers the chosen side and shows its
 * text. Positions are 0 (left side), 1 (middle, nothing chosen) and 2 (right side); tapping a side
 * slides the thumb over it and tells the {@link OnToggleListener}.
 */
public class SlidingToggleSwitchView extends FrameLayout {

    public static final int POSITION_LEFT = 0;
    public static final int POSITION_MIDDLE = 1;
    public static final int POSITION_RIGHT = 2;

    /**
     * Slide length in milliseconds, as passed to setDuration on the thumb's animator.
     */
    private static final long SLIDE_DURATION = 200;

    /**
     * Told of the position the user or the code toggled to.
     */
    public interface OnToggleListener {
        void onToggle(int position);
    }

    protected TextView btnLeft;
    protected TextView btnRight;
    protected TextView btnMovable;
    protected TextView btnPlaceHolder;

    private OnToggleListener onToggleListener;
    /**
     * Starts in the middle, so the thumb stays hidden until a side is chosen.
     */
    private int position = POSITION_MIDDLE;

    public SlidingToggleSwitchView(Context context) {
        super(context);
        initViews();
    }

    public SlidingToggleSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * A subclass may supply another layout, but that layout must provide the four TextView ids
     * looked up in initViews.
     */
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.sliding_toggle_switch;
    }

    private void initViews() {
        // Inflates straight into this view, so the findViewById calls below search the children
        // just added.
        inflate(getContext(), getLayoutId(), this);
        btnLeft = (TextView) findViewById(R.id.toggle_left);
        btnRight = (TextView) findViewById(R.id.toggle_right);
        btnMovable = (TextView) findViewById(R.id.toggle_movable);
        btnPlaceHolder = (TextView) findViewById(R.id.toggle_placeholder);
        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(POSITION_LEFT);
            }
        });
        btnRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(POSITION_RIGHT);
            }
        });
        // From the middle position the expression picks the left side, because only a left
        // position leads to right.
        btnMovable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // tapping the thumb flips to the other side
                toggle(position == POSITION_LEFT ? POSITION_RIGHT : POSITION_LEFT);
            }
        });
        // This runs before layout, while all offsets are still zero; onLayout places the thumb
        // properly later.
        moveThumb(false);
    }

    public void setOnToggleListener(OnToggleListener onToggleListener) {
        this.onToggleListener = onToggleListener;
    }

    /**
     * Slides the thumb to a position (0, 1 or 2) and tells the listener.
     */
    public void toggle(int position) {
        // Clamps to 0..2, so 5 becomes 2 and -3 becomes 0. The listener gets the clamped value and
        // is called even when the position did not change.
        this.position = Math.max(POSITION_LEFT, Math.min(POSITION_RIGHT, position));
        // Before the first layout the offsets mean nothing, so the thumb snaps into place instead
        // of sliding.
        moveThumb(isLaidOut());
        if (onToggleListener != null) {
            onToggleListener.onToggle(this.position);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Snaps only when the bounds changed, so a layout pass with unchanged bounds does not cut
        // a running slide short.
        if (changed) {
            moveThumb(false);
        }
    }

    /**
     * Hides the thumb in the middle; otherwise it copies the chosen side's text and is placed over
     * that side. Each side's selected state mirrors the position.
     */
    private void moveThumb(boolean animate) {
        View target;
        switch (position) {
            case POSITION_LEFT:
                target = btnLeft;
                break;
            case POSITION_RIGHT:
                target = btnRight;
                break;
            default:
                target = btnPlaceHolder;
                break;
        }
        btnMovable.setVisibility(position == POSITION_MIDDLE ? INVISIBLE : VISIBLE);
        // The placeholder's text is never copied, so in the middle the hidden thumb keeps the last
        // side's text.
        if (target instanceof TextView && target != btnPlaceHolder) {
            btnMovable.setText(((TextView) target).getText());
        }
        btnLeft.setSelected(position == POSITION_LEFT);
        btnRight.setSelected(position == POSITION_RIGHT);
        // Uses untranslated offsets, so x is the absolute translation needed rather than a step. A
        // target at 120 px and a thumb at 0 px give 120, whatever the current translation.
        float x = getOffsetInThis(target) - getOffsetInThis(btnMovable);
        // Cancelling first stops a running slide from overwriting the new translation.
        btnMovable.animate().cancel();
        if (animate) {
            btnMovable.animate().translationX(x).setDuration(SLIDE_DURATION).start();
        } else {
            btnMovable.setTranslationX(x);
        }
    }

    /**
     * Left of a view relative to this switch, without translations.
     */
    private float getOffsetInThis(View view) {
        // Sums getLeft for the view and for each ancestor up to this switch; if the view is not
        // inside the switch, the loop climbs to the root.
        float x = view.getLeft();
        View parent = (View) view.getParent();
        while (parent != null && parent != this) {
            x += parent.getLeft();
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return x;
    }
}
