/*
 * Custom toolbar that inflates a layout containing an unread counter and keeps that counter in
 * step with BusEventSetActionBarCounter events from the application's event bus. It subscribes
 * while attached to a window and unsubscribes when detached. Each event passes through
 * refreshActionBarIndicator, which sets the counter's text and visibility and starts or cancels
 * its animation through the application's animation manager.
 */
package com.apps.sdk.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventSetActionBarCounter;
import com.apps.sdk.util.Debug;

public class DefaultToolbar extends Toolbar {
    /**
     * Largest count shown as a plain number; anything higher is displayed as "99+".
     */
    private final int MAX_COUNT = 99;
    protected TextView actionbarCounter;
    private DatingApplication application;

    public DefaultToolbar(Context context) {
        super(context);
        inflateLayout();
    }

    public DefaultToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public DefaultToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.toolbar_default_view, this);
        // Zero insets let the inflated layout start flush with the toolbar's edges.
        setContentInsetsAbsolute(0, 0);
        actionbarCounter = (TextView) findViewById(R.id.activity_counter);
        application = (DatingApplication) getContext().getApplicationContext();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unregistering first stops a repeated attach from registering twice. The sticky
        // registration delivers the latest counter event at once, so a newly attached toolbar
        // shows the current count immediately.
        application.getEventBus().unregister(this);
        application.getEventBus().registerSticky(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        application.getEventBus().unregister(this);
    }

    /**
     * Declared final, so subclasses change how the count is shown by overriding
     * refreshActionBarIndicator or getMaxCounter instead.
     */
    public final void onEvent(BusEventSetActionBarCounter event) {
        refreshActionBarIndicator(event.getCounter());
    }

    protected String getMaxCounter(int value) {
        // For example, 150 gives "99+" and 99 gives "99".
        return value > MAX_COUNT ? MAX_COUNT + "+" : String.valueOf(value);
    }

    protected void refreshActionBarIndicator(int unreadCount) {
        if (actionbarCounter != null) {
            actionbarCounter.setText(getMaxCounter(unreadCount));
            // At zero the badge becomes INVISIBLE rather than GONE, so it keeps its space in the
            // layout, and its animation is cancelled.
            actionbarCounter.setVisibility(unreadCount == 0 ? View.INVISIBLE : View.VISIBLE);
            if (unreadCount != 0) {
                if (actionbarCounter == null) {
                    Debug.logToCrashlytics(application, new Exception("try to animate null counter view"));
                }
                application.getAnimationManager().animateCounter(actionbarCounter);
            } else {
                application.getAnimationManager().cancelCounterAnimation(actionbarCounter);
            }
        }
    }

    public TextView getActionbarCounter() {
        return actionbarCounter;
    }
}
