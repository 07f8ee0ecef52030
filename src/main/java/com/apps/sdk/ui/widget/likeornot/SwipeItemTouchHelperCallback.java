/*
 * Supplies an ItemTouchHelper callback for a card stack in which only the item at adapter position
 * 0 can be swiped and nothing can be dragged. A Builder gathers the directions, enable flag,
 * removal container, listener, rotation divisor and threshold, and the private constructor copies
 * them into fields once. While a finger moves, ItemTouchHelper calls onChildDraw, which tilts the
 * card and reports progress. On a completed swipe, getAnimationDuration announces the fly-out
 * direction, then onSwiped notifies the listener and asks the container to remove the item.
 */
package com.apps.sdk.ui.widget.likeornot;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SwipeItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Fraction of the item size that must be crossed when no positive threshold was configured.
     */
    private static final float DEFAULT_SWIPE_THRESHOLD = 0.5f;

    private boolean swipeEnabled;
    private IRemovableViewContainer adapter;
    private OnItemSwipeListener onItemSwipeCommonListener;
    /**
     * Divisor that turns horizontal offset into degrees of rotation; zero or below leaves the card
     * untilted.
     */
    private float rotationCoefficient;
    private float swipeThreshold;

    private SwipeItemTouchHelperCallback(int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }

    private SwipeItemTouchHelperCallback(Builder builder) {
        this(builder.dragDirs, builder.swipeDirs);
        this.swipeEnabled = builder.swipeEnabled;
        this.onItemSwipeCommonListener = builder.onItemSwipeCommonListener;
        this.adapter = builder.adapter;
        this.rotationCoefficient = builder.rotationCoefficient;
        this.swipeThreshold = builder.swipeThreshold;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // A builder value of 0 or below, including the unset default, falls back to 0.5.
        return swipeThreshold > 0 ? swipeThreshold : DEFAULT_SWIPE_THRESHOLD;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only top card should be swipeable
        if (viewHolder.getAdapterPosition() > 0) return 0;
        // Items further down the stack get 0 above, so only position 0 receives the swipe
        // directions given to the builder.
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false means drags never reorder items.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The listener hears the direction before the container removes the item; setAdapter must
        // have been called before any swipe can complete.
        if (null != onItemSwipeCommonListener) {
            onItemSwipeCommonListener.onItemSwipedOut(direction);
        }
        adapter.removeView(viewHolder.getAdapterPosition());
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // Only a successful swipe animation with horizontal travel triggers the callback; for
        // example, an animateDx of -400 reports LEFT.
        if (null != onItemSwipeCommonListener && animationType == ItemTouchHelper.ANIMATION_TYPE_SWIPE_SUCCESS && animateDx != 0) {
            int direction = animateDx > 0 ? ItemTouchHelper.RIGHT : ItemTouchHelper.LEFT;
            onItemSwipeCommonListener.onItemSwipeStartAnimation(direction);
        }
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (rotationCoefficient > 0) {
            // Example: dX 200, rotationX 0 and coefficient 20 give 10 degrees of rotation and lift
            // the card by about 67 pixels.
            int realDX = (int) (dX - viewHolder.itemView.getRotationX());
            float rotation = realDX / rotationCoefficient;
            viewHolder.itemView.setRotation(rotation);
            viewHolder.itemView.setTranslationY(-Math.abs(dX) / 3);
        }
        if (null != onItemSwipeCommonListener) {
            // A zero dX while the finger is down marks the start of a swipe; a zero dX after
            // release marks the card's return to rest.
            if (dX == 0.0f && isCurrentlyActive) {
                onItemSwipeCommonListener.onItemSwipeStarted();
            } else if (dX == 0.0f) {
                onItemSwipeCommonListener.onItemSwipeEnd();
            }
            // Runs on every frame; progress is the absolute offset in pixels, and a zero offset
            // reports LEFT.
            onItemSwipeCommonListener.onItemSwiped(viewHolder.getAdapterPosition(), dX > 0 ? ItemTouchHelper.RIGHT : ItemTouchHelper.LEFT, Math.abs(dX));
        }
    }

    public static final class Builder {
        private int dragDirs;
        private int swipeDirs;
        private boolean swipeEnabled;
        private IRemovableViewContainer adapter;
        private OnItemSwipeListener onItemSwipeCommonListener;
        private float rotationCoefficient;
        private float swipeThreshold;

        /**
         * The other settings default to off: swipe disabled, no rotation and the default
         * threshold.
         */
        public Builder(int dragDirs, int swipeDirs) {
            this.dragDirs = dragDirs;
            this.swipeDirs = swipeDirs;
        }

        public Builder setAdapter(IRemovableViewContainer adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setSwipeEnabled(boolean swipeEnabled) {
            this.swipeEnabled = swipeEnabled;
            return this;
        }

        public Builder setRotationCoef(float rotationCoefficient) {
            this.rotationCoefficient = rotationCoefficient;
            return this;
        }

        public Builder setOnItemSwipeCommonListener(OnItemSwipeListener onItemSwipeCommonListener) {
            this.onItemSwipeCommonListener = onItemSwipeCommonListener;
            return this;
        }

        public Builder setSwipeThreshold(float swipeThreshold) {
            this.swipeThreshold = swipeThreshold;
            return this;
        }

        public SwipeItemTouchHelperCallback build() {
            return new SwipeItemTouchHelperCallback(this);
        }
    }


    public interface OnItemSwipeListener {
        void onItemSwipeStartAnimation(int direction);
        void onItemSwipedOut(int direction);
        void onItemSwipeStarted();
        void onItemSwipeEnd();
        void onItemSwiped(int position, int direction, float progress);
    }
}
