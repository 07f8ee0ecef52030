package com.apps.sdk.ui.widget.likeornot;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.apps.sdk.R;
import com.apps.sdk.module.firstscreenaction.fragment.HomepageFragmentBase;
import com.apps.sdk.ui.fragment.LikeOrNotPagerFragment;

/**
 * Helper that positions pagerView on top(NOT BELOW) toolbar when item swiping is started
 */
public class ToolbarRelatedItemSwipeListener implements SwipeItemTouchHelperCallback.OnItemSwipeListener {
    /**
     * This fragment's parent decides which pager is moved; see getPager.
     */
    private Fragment fragment;
    @IdRes
    private int toolbarBottomItemId;

    /**
     * Constructs listener positioning the pager relative to the default gradient shadow item
     *
     * @param fragment itemSwipe fragment (for instance LIkeOrNot Fragment)
     */
    protected ToolbarRelatedItemSwipeListener(Fragment fragment) {
        this(fragment, R.id.gradientShadow);
    }

    /**
     * Constructs listener positioning the pager relative to the given item
     *
     * @param fragment itemSwipe fragment (for instance LIkeOrNot Fragment)
     * @param toolbarBottomItemId coordinates relative to this item would be used to position pager
     */
    protected ToolbarRelatedItemSwipeListener(Fragment fragment, int toolbarBottomItemId) {
        this.fragment = fragment;
        this.toolbarBottomItemId = toolbarBottomItemId;
    }

    /**
     * While a card is dragged, the BELOW rule is removed so the pager can draw over the toolbar
     * and the card is not clipped by it.
     */
    @Override
    public void onItemSwipeStarted() {
        positionPagerRelatedToToolbar(false);
    }

    @Override
    public void onItemSwipeEnd() {
        positionPagerRelatedToToolbar(true);
    }

    /**
     * A card swiped out may never get a dX of zero at rest, so the pager is restored here as well
     * as in onItemSwipeEnd.
     */
    @Override
    public void onItemSwipedOut(int direction) {
        positionPagerRelatedToToolbar(true);
    }

    private void positionPagerRelatedToToolbar(boolean belowToolbar) {
        ViewPager pager = getPager();
        if (pager != null) {
            // This cast assumes the pager sits inside a RelativeLayout; any other parent would
            // make it throw ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pager.getLayoutParams();
            if (belowToolbar) {
                layoutParams.addRule(RelativeLayout.BELOW, toolbarBottomItemId);
            } else {
                layoutParams.removeRule(RelativeLayout.BELOW);
            }
            // Setting the params again triggers a new layout, so the changed rule takes effect.
            pager.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onItemSwipeStartAnimation(int direction) {
        // do nothing.
    }

    @Override
    public void onItemSwiped(int position, int direction, float progress) {
        // do nothing.
    }

    /**
     * Returns null when the parent is any other type or there is no parent, and in that case
     * positioning does nothing.
     */
    private ViewPager getPager() {
        if (fragment.getParentFragment() instanceof HomepageFragmentBase) {
            return ((HomepageFragmentBase) fragment.getParentFragment()).getPager();
        } else if(fragment.getParentFragment() instanceof LikeOrNotPagerFragment) {
            return ((LikeOrNotPagerFragment) fragment.getParentFragment()).getPager();
        }
        return null;
    }
}
