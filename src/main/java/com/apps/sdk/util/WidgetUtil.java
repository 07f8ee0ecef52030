/*
 * Static view helpers for padding-preserving backgrounds, dialog centering, recursive enable and
 * visibility changes, and bit-flag attribute decoding. They also cover one-shot layout callbacks,
 * list scroll checks and system bar sizes. Each method works only on the views and resources
 * passed in and keeps no state between calls. runAfterOnGlobalLayout relies on
 * removeGlobalLayoutListener so that its callback detaches itself before running.
 */
package com.apps.sdk.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.apps.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class WidgetUtil {
    private static final String TAG = "WidgetUtil";

    private WidgetUtil() {
    }

    public static void setBackgroundSavePadding(View view, int resId) {
        // setBackgroundResource can replace padding with the drawable's own padding. The current
        // values are saved first and reapplied afterwards.
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        view.setBackgroundResource(resId);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void centerDialogContent(Dialog dialog) {
        // Expects the decor view's first child to carry FrameLayout.LayoutParams; any other type
        // throws ClassCastException.
        View contentView = ((ViewGroup) dialog.getWindow().getDecorView()).getChildAt(0);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        contentView.setLayoutParams(layoutParams);
    }

    public static void setViewGroupEnabled(ViewGroup viewGroup, boolean enabled) {
        // Recurses depth first, so every descendant changes state, while the group passed in keeps
        // its own enabled flag.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setViewGroupEnabled((ViewGroup) child, enabled);
            }
        }
    }

    public static void setViewGroupVisibile(ViewGroup viewGroup, boolean visible) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // Hidden children use GONE, so they also give up their layout space.
            if (visible) {
                child.setVisibility(View.VISIBLE);
            }
            else {
                child.setVisibility(View.GONE);
            }
            if (child instanceof ViewGroup) {
                setViewGroupEnabled((ViewGroup) child, visible);
            }
        }

    }

    public static <U extends WidgetUtil.AttrValue> List<U>
    readAttrValues(TypedArray typedArray, int attrId, U[] allValues) {
        List<U> resultValues = null;
        // The attribute holds OR-ed flags, and 0 or a missing attribute returns null rather than
        // an empty list. With vals 5 and values flagged 1, 2 and 4, only those flagged 1 and 4 are
        // kept. A value whose flag is 0 always matches.
        int vals = typedArray.getInteger(attrId, 0);

        if (vals != 0) {
            resultValues = new ArrayList<U>();

            for (U value : allValues) {
                int valueFlag = value.getAttrIndex();

                if ((vals & valueFlag) == valueFlag) {
                    resultValues.add(value);
                }
            }
        }

        return resultValues;
    }


    public static void animateListViewItem(View view) {
        Animator set = AnimatorInflater.loadAnimator(view.getContext(), R.anim.show_search_item);
        set.setTarget(view);
        set.start();
    }

    public interface AttrValue {
        /**
         * Returns the bit flag that readAttrValues tests against the attribute's integer.
         */
        int getAttrIndex();
    }

    public static String trimString(String input) {
        // Input must be non-null. The ends are trimmed, then every remaining plain space is
        // removed, so " a b " becomes "ab". Tabs inside the text stay.
        input = input.trim();
        input = input.replace(" ", "");
        return input;
    }

    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view == null) {
            return;
        }

        ViewTreeObserver vto = view.getViewTreeObserver();
        // Removing from a dead observer throws, hence the isAlive check. Before Jelly Bean only
        // the older-named method exists.
        if (vto.isAlive()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                vto.removeGlobalOnLayoutListener(listener);
            }
            else {
                vto.removeOnGlobalLayoutListener(listener);
            }
        }
    }

    public static void runAfterOnGlobalLayout(final View view, final Runnable runnable) {
        if (view == null) {
            return;
        }
        ViewTreeObserver vto = view.getViewTreeObserver();
        // The listener removes itself before running the task, so the runnable runs once on the
        // next global layout pass and not on later ones.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view != null) {
                    removeGlobalLayoutListener(view, this);

                    runnable.run();
                }
            }
        });

    }

    public static boolean canScrollList(AbsListView absListView, boolean scrollDown) {
        boolean canScroll = false;
        int scrolledPos;
        int childCount = absListView.getChildCount();
        // With no children, or with the view's top below the screen, neither direction counts as
        // scrollable.
        if (!(childCount == 0 || !isViewOnScreen(absListView))) {
            // itemCount is the adapter's item count, so the first half of the downward test only
            // holds when the last item is visible.
            int itemCount = absListView.getCount();
            scrolledPos = absListView.getFirstVisiblePosition();

            if (scrollDown) {
                int bottomItemVisible = absListView.getChildAt(childCount - 1).getBottom();
                canScroll = !((scrolledPos + childCount >= itemCount) &&
                        (bottomItemVisible <= absListView.getHeight() - absListView
                                .getListPaddingBottom()));
            }
            else {
                int topItemVisible = absListView.getChildAt(0).getTop();
                // Upward scrolling is ruled out only when position 0 is first visible and its top
                // is at or below the top padding. Position 0 with top 0 and padding 0 gives false.
                canScroll = !(scrolledPos <= 0 && topItemVisible >= absListView
                        .getListPaddingTop());
            }

        }
        return canScroll;
    }

    public static boolean isViewOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Only the top edge is compared, so a view that starts above the screen (negative y) also
        // counts as on screen.
        return location[1] < Utils.getScreenHeight(view.getContext());
    }

    public static int getActionBarHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        else {
            float multiple = 25f;
            // The fallback is 25dp rounded up to whole pixels. For example, density 1.5 gives 37.5
            // and so 38.
            result = (int) Math.ceil(multiple * context.getResources().getDisplayMetrics().density);
        }
        return result;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Stays 0 when the platform defines no navigation bar height.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public static float calcDstScaleFomBitmap(float newWidth, float newHeight, Bitmap bitmap) {
        float scaleW;

        // A cross-multiplied ratio test avoids division. A bitmap wider than the target ratio
        // scales by height, otherwise by width, so the larger ratio wins and the scaled bitmap
        // covers the target. A 200x100 bitmap into 100x100 gives 1.0, leaving it 200 wide.
        if (bitmap.getWidth() * newHeight > bitmap.getHeight() * newWidth) {
            scaleW = newHeight / bitmap.getHeight();
        }
        else {
            scaleW = newWidth / bitmap.getWidth();
        }
        return scaleW;
    }

    public static void setTransitionName(View view, String transitionName) {
        // Does nothing before Lollipop, since views have no transition name there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setTransitionName(transitionName);
        }
    }
}
