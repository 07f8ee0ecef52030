/*
 * Replaces the base pager's finger-release handling for the vertical pager, reaching into
 * ViewPager's private fields and methods by reflection. On an up event during a drag it reads the
 * fling velocity, the current scroll page and the finger travel. It then picks a target page by
 * distance, velocity and rounding rules, clamps it to the loaded items and asks the pager to
 * scroll there. Other events go to the parent class. Each reflective helper prints the stack trace
 * and returns a default when a member can't be found or read, instead of throwing.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Since fields in ViewPager superclass that are needed to make vertical gestures to work properly are private (VelocityTracker,
 * mPopulatePending, mIsBeingDragged, mActivePointerId, mInitialMotionX etc.), this class needs to access this fields with usage of
 * reflection.
 */
public class VerticalViewPagerAdjusted extends VerticalViewPager {

    /**
     * Both are scaled by display density in determineTargetPage; at density 2 they become 50 px
     * and 800 px per second.
     */
    private static final int MIN_DISTANCE_FOR_FLING = 25; // dips
    private static final int MIN_FLING_VELOCITY = 400; // dips

    public VerticalViewPagerAdjusted(Context context) {
        super(context);
    }

    public VerticalViewPagerAdjusted(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        // Only a release during an active drag takes this path; the base pager's private drag flag
        // is read because this class keeps no drag state of its own.
        if (action == MotionEvent.ACTION_UP && getBooleanField("mIsBeingDragged", false)) {

            final ViewConfiguration configuration = ViewConfiguration.get(getContext());
            final int maximumVelocity = configuration.getScaledMaximumFlingVelocity();

            int velocity = 0;
            final int activePointerId = getIntField("mActivePointerId", -1);
            final VelocityTracker velocityTracker = getVelocityTracker();

            if (velocityTracker != null) {
                // Velocity in pixels per second, capped at the system maximum. The X velocity is
                // used because the tracker was fed events already swapped by the parent's
                // onTouchEvent, so it measures vertical finger speed.
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                velocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, activePointerId);
            }

            // Sets the pager's private pending-populate flag before the page change is requested.
            setBooleanField("mPopulatePending", true);
            final int width = getClientWidth();
            final int scrollX = getScrollX();
            final int pageMargin = getIntField("mPageMargin", 0);
            final Object itemInfo = infoForCurrentScrollPosition();
            final int currentPage = getIntFieldOfObject(itemInfo, "position", 0);
            // Fraction of the current item scrolled past: with width 1000, scrollX 1300, item
            // offset 1.0, width factor 1.0 and no margin, it is (1.3 - 1.0) / 1.0 = 0.3.
            final float pageOffset = (((float) scrollX / width) - getFloatFieldOfObject(itemInfo, "offset", 0)) /
                    (getFloatFieldOfObject(itemInfo, "widthFactor", 0) + (float) pageMargin / width);
            final int pointerIndex = ev.findPointerIndex(activePointerId);
            final float x = ev.getX(pointerIndex);
            final float initialMotionX = getFloatField("mInitialMotionX", -1);
            // Finger travel along x since the drag began, in pixels; it feeds the fling-distance
            // test.
            final int totalDelta = (int) (x - initialMotionX);
            final int nextPage = determineTargetPage(currentPage, pageOffset, velocity, totalDelta);
            // Scrolls to the chosen page and passes the fling velocity along with it.
            setCurrentItemInternal(nextPage, velocity);
            // Ends the drag in the base pager; a redraw is posted only when that call reports one
            // is needed.
            if (resetTouch()) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
            // The release is consumed here, so the parent classes never see this up event.
            return true;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * A fling needs travel over 25 dp and speed over 400 dp/s; positive velocity keeps the current
     * page and negative advances by one. Otherwise the offset is rounded: adding 0.6 (currentPage
     * at or past mCurItem), 0.3 stays (0.9 truncates to 0) and 0.5 advances (1.1); adding 0.4, 0.5
     * stays (0.9). The result is clamped between the first and last loaded item positions.
     */
    private int determineTargetPage(int currentPage, float pageOffset, int velocity, int deltaX) {

        final float density = getContext().getResources().getDisplayMetrics().density;
        int targetPage;
        if (Math.abs(deltaX) > (int) (MIN_DISTANCE_FOR_FLING * density) && Math.abs(velocity) > (int) (MIN_FLING_VELOCITY * density)) {
            targetPage = velocity > 0 ? currentPage : currentPage + 1;
        } else {
            final float truncator = currentPage >= getIntField("mCurItem", 0) ? 0.6f : 0.4f;
            targetPage = currentPage + (int) (pageOffset + truncator);
        }

        // Clamping is skipped when the item list can't be read or is empty.
        final ArrayList<Object> items = getObjectArrayList("mItems");
        if (items != null && items.size() > 0) {
            final Object first = items.get(0);
            final Object last = items.get(items.size() - 1);
            targetPage = Math.max(getIntFieldOfObject(first, "position", 0), Math.min(targetPage, getIntFieldOfObject(last, "position", 0)));
        }

        return targetPage;
    }

    /**
     * Goes two levels up from the runtime class, which is ViewPager only while the object is
     * exactly this class; for a further subclass it resolves to VerticalViewPager, where none of
     * the looked-up members exist, so every helper returns its default.
     */
    private Class<?> getParentClass() {
        return getClass().getSuperclass().getSuperclass();
    }

    /**
     * Looks up a member declared on the pager class and opens it for access; returns null when the
     * name isn't declared there.
     */
    private Field getField(String name) {
        Field field = null;
        try {
            field = getParentClass().getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (field != null) {
            field.setAccessible(true);
        }
        return field;
    }

    /**
     * Same lookup on the given object's own class; the object must be non-null, and fields
     * inherited from a superclass are not found.
     */
    private Field getFieldOfObject(Object object, String name) {
        Field field = null;
        try {
            field = object.getClass().getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (field != null) {
            field.setAccessible(true);
        }
        return field;
    }

    private boolean getBooleanField(String name, boolean defaultValue) {
        boolean value = defaultValue;
        Field field = getField(name);
        if (field != null) {
            try {
                // The value is unboxed through a cast, so the field must hold this exact wrapper
                // type or the cast throws.
                value = (Boolean) field.get(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private void setBooleanField(String name, boolean value) {
        Field field = getField(name);
        if (field != null) {
            try {
                field.setBoolean(this, value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private int getIntField(String name, int defaultValue) {
        int value = defaultValue;
        Field field = getField(name);
        if (field != null) {
            try {
                value = (Integer) field.get(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private float getFloatField(String name, float defaultValue) {
        float value = defaultValue;
        Field field = getField(name);
        if (field != null) {
            try {
                value = (Float) field.get(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private int getIntFieldOfObject(Object object, String name, int defaultValue) {
        int value = defaultValue;
        Field field = getFieldOfObject(object, name);
        if (field != null) {
            try {
                value = (Integer) field.get(object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private float getFloatFieldOfObject(Object object, String name, float defaultValue) {
        float value = defaultValue;
        Field field = getFieldOfObject(object, name);
        if (field != null) {
            try {
                value = (Float) field.get(object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    private VelocityTracker getVelocityTracker() {
        VelocityTracker velocityTracker = null;
        Field field = getField("mVelocityTracker");
        if (field != null) {
            try {
                velocityTracker = (VelocityTracker) field.get(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return velocityTracker;
    }

    /**
     * Elements are kept as plain objects because the pager's item class isn't accessible here and
     * its fields are read only by reflection.
     */
    private ArrayList<Object> getObjectArrayList(String name) {
        ArrayList<Object> list = null;
        Field field = getField(name);
        if (field != null) {
            try {
                list = (ArrayList<Object>) field.get(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Looks up the four-argument overload on every call; the first true requests a smooth scroll
     * and the second forces the update even when the item is unchanged.
     */
    private void setCurrentItemInternal(int item, int velocity) {
        Method method = null;
        try {
            method = getParentClass().getDeclaredMethod("setCurrentItemInternal", int.class, boolean.class, boolean.class, int.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (method != null) {
            try {
                method.setAccessible(true);
                method.invoke(this, item, true, true, velocity);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only finds methods that take no parameters, since no parameter types are passed.
     */
    private Method getMethod(String name) {
        Method method = null;
        try {
            method = getParentClass().getDeclaredMethod(name);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (method != null) {
            method.setAccessible(true);
        }
        return method;
    }

    private Object infoForCurrentScrollPosition() {
        Object value = null;
        Method method = getMethod("infoForCurrentScrollPosition");
        if (method != null) {
            try {
                value = method.invoke(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns 0 when the method can't be reached or invoked.
     */
    private int getClientWidth() {
        int value = 0;
        Method method = getMethod("getClientWidth");
        if (method != null) {
            try {
                value = (int) method.invoke(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns false when the method can't be reached, so no redraw is posted.
     */
    private boolean resetTouch() {
        boolean value = false;
        Method method = getMethod("resetTouch");
        if (method != null) {
            try {
                value = (boolean) method.invoke(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Reports no scrollable content in either direction to anything that asks, such as a parent
     * checking whether a child can take a drag.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }
}
