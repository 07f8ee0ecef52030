/*
 * Toolbar spinner that counts progress requests by tag and can disable the activity's whole view
 * tree while they run. showActionBarProgress records each tag with its flag and starts the spinner
 * at once or after a 2000 ms delay; hideActionBarProgress removes the tag, stopping the spinner
 * and re-enabling the UI once no tags remain. Requests also arrive as bus events, received only
 * while the window is visible, and a sticky event is consumed on each visibility change.
 */
package com.apps.sdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.util.Debug;
import com.apps.sdk.util.WidgetUtil;
import com.rey.material.widget.ProgressView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ToolbarProgressView extends ProgressView {
    private final int DELAY_BEFORE_SHOW_PROGRESS = 2000;
    private final String TAG = "ToolbarProgressView";

    private DatingApplication application;

    private boolean isActivityEnabled = true;
    private Map<String, Boolean> progressRequests = new HashMap<>();
    private Set<String> progressDelayRequests = new HashSet<>();

    private boolean isProgressShown;

    public ToolbarProgressView(Context context) {
        super(context);
        init();
    }

    public ToolbarProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToolbarProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        application = (DatingApplication) getContext().getApplicationContext();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Assumes the parent gives margin layout params; the top margin clears the status bar
            // on API 21 and up.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params.topMargin = WidgetUtil.getStatusBarHeight(getContext());
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            // Unregistering first keeps a repeated VISIBLE from registering the view twice.
            application.getEventBus().unregister(this);
            application.getEventBus().register(this);
        } else {
            application.getEventBus().unregister(this);
        }

        // The sticky event is removed before it is applied, so it takes effect once and not again
        // at the next visibility change.
        BusEventChangeProgressVisibility stickyEvent = application.getEventBus().getStickyEvent(BusEventChangeProgressVisibility.class);
        if (stickyEvent != null) {
            application.getEventBus().removeStickyEvent(BusEventChangeProgressVisibility.class);

            setProgressState(stickyEvent.getState(), stickyEvent.getRequestTag());
        }
    }

    public void showActionBarProgress(boolean isDisableInterface, final String requestTag) {
        progressRequests.put(requestTag, isDisableInterface);

        // The flag goes straight to setActivityEnabled: true keeps the UI enabled and delays the
        // spinner, false disables the UI and starts the spinner at once.
        setActivityEnabled(isDisableInterface);

        Debug.logD("Toolbar Progress", "showProgress, count: " + progressRequests.size() + " tag: " + requestTag);

        if (isDisableInterface) {
            showProgressWithDelay(requestTag);
        } else {
            showProgress(isDisableInterface);
        }
    }

    private void showProgress(boolean isDisableInterface) {
        start();
        isProgressShown = true;
        Debug.logD(TAG, "showActionBarProgress, setActivityEnabled=" + isDisableInterface);
    }

    private void showProgressWithDelay(final String requestTag) {
        progressDelayRequests.add(requestTag);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check reads the current map, so a tag hidden within the 2000 ms never shows
                // the spinner.
                if (progressRequests.containsKey(requestTag)) {
                    showProgress(true);
                }
            }
        }, DELAY_BEFORE_SHOW_PROGRESS);
    }

    public void hideActionBarProgress(String requestTag) {
        progressRequests.remove(requestTag);
        progressDelayRequests.remove(requestTag);

        Debug.logD("Toolbar Progress", "hideProgress, count: " + progressRequests.size() + " tag: " + requestTag);
        if (progressRequests.isEmpty()) {
            stop();
            setActivityEnabled(true);
            isProgressShown = false;
        } else if (!progressRequests.containsValue(false)) {
            setActivityEnabled(true);
        }
    }

    protected void setActivityEnabled(boolean isEnabled) {
        if (this.isActivityEnabled != isEnabled) {
            this.isActivityEnabled = isEnabled;
            // Requires an Activity context; acts only when the state changes, on the root view of
            // the content.
            View appView = ((Activity) getContext()).findViewById(android.R.id.content);
            WidgetUtil.setViewGroupEnabled((ViewGroup) appView.getRootView(), isEnabled);
        }
    }

    public void onEventMainThread(BusEventChangeProgressVisibility event) {
        setProgressState(event.getState(), event.getRequestTag());
    }

    private void setProgressState(BusEventChangeProgressVisibility.ProgressState state, String requestTag) {
        switch (state) {
            case SHOW_PROGRESS_DISABLED_UI:
                // The disabled-UI state passes false, because the flag is the enabled value given
                // to setActivityEnabled.
                showActionBarProgress(false, requestTag);
                break;
            case SHOW_PROGRESS_ENABLED_UI:
                showActionBarProgress(true, requestTag);
                break;
            case HIDE_PROGRESS:
                hideActionBarProgress(requestTag);
            default:
                break;
        }
    }
}
