/*
 * Shows an indeterminate spinner in the middle of a frame. setLoadingState shows or hides the
 * spinner and the whole frame together, and it records the flag that isLoadingState returns.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Spinner shown over a list while its first results load.
 */
public class LoadingView extends FrameLayout {

    private ProgressBar progressBar;
    private boolean loadingState;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The view starts hidden: the spinner and the frame are both GONE, so the view takes no
        // layout space until a caller passes true.
        setLoadingState(false);
    }

    /**
     * Shows the spinner while loading, hides the whole view otherwise.
     */
    public void setLoadingState(boolean loading) {
        // The flag is kept apart from the visibility, so isLoadingState reports the last value
        // passed here.
        loadingState = loading;
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        setVisibility(loading ? VISIBLE : GONE);
    }

    public boolean isLoadingState() {
        return loadingState;
    }
}
