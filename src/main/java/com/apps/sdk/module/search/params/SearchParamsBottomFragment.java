/*
 * Runs a search-criteria panel that slides in from the bottom of its parent view and can grow to
 * full height to show an advanced-criteria child fragment. initUI looks up the views, builds the
 * slide helper, then registers a one-shot layout listener that measures the collapsed height and
 * runs the first toggle. Expansion state lives only in the panel's top margin: 0 means expanded
 * and calculatedMargin means collapsed. toggleAdvancedParams switches between the two margins and
 * also shows or hides the advanced container and turns the arrow. The parent view is both the
 * shadow and a tap area that calls hide, and show and hide post a visibility event on the
 * application bus.
 */
package com.apps.sdk.module.search.params;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventSearchParamsVisibilityChanged;
import com.apps.sdk.ui.fragment.child.BaseAdvancedSearchParamFragment;
import com.apps.sdk.ui.fragment.child.SearchParamsFragment;
import com.apps.sdk.ui.widget.util.ViewTranslateFactory;
import com.apps.sdk.ui.widget.util.ViewTranslateHelper;
import com.apps.sdk.ui.widget.util.ViewTranslateListener;
import com.apps.sdk.util.WidgetUtil;

public class SearchParamsBottomFragment extends SearchParamsFragment {

    public static final int PARAMS_ANIMATION_DURATION = 150;
    public static final int EXPAND_DELAY = 50;
    protected ViewTranslateHelper translateHelper;
    private View buttonContainer;

    private View searchCriteriasLayout;
    /**
     * Top margin in pixels of the collapsed panel: screen height minus the criteria layout and
     * button bar heights, so those two sit against the bottom edge; set by the layout listeners.
     */
    private int calculatedMargin;
    private AppCompatImageView arrow;
    private View onlineStatusView;
    private NestedScrollView scrollView;
    private View searchCriteriasContainer;
    private View searchParamsAdvancedContainer;
    private View searchParamsAdvancedHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_criterias_bottom, container, false);
    }

    protected void initUI() {
        super.initUI();

        // This same parent is the shadow layout in initViewTranslationHelper; taps that reach it
        // hide the panel.
        searchCriteriasContainer = (View) this.getView().getParent();
        searchCriteriasContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        scrollView = (NestedScrollView) getView().findViewById(R.id.search_criterias_scrollview);
        searchCriteriasLayout = getView().findViewById(R.id.search_criterias_layout);
        onlineStatusView = getView().findViewById(R.id.online_status_selector);
        buttonContainer = getView().findViewById(R.id.button_container);

        // Must run before initAdvancedSearchParams, whose layout listener calls
        // toggleAdvancedParams; that method reads translateHelper, and the listener also reads the
        // views found above.
        initViewTranslationHelper();

        initAdvancedSearchParams();
    }

    public boolean isViewVisible() {
        return translateHelper.isViewVisible();
    }

    /**
     * Slides the panel out, then toggles; if the helper already reports the view hidden, the
     * toggle takes the collapse branch, restoring calculatedMargin and hiding the advanced
     * container without turning the arrow.
     */
    public void hide() {
        translateHelper.hideView();
        toggleAdvancedParams();
        getApplication().getEventBus().post(new BusEventSearchParamsVisibilityChanged(false));
    }

    public void show() {
        // With no view there is nothing to slide, so no visibility event is posted either.
        if (this.getView() == null) {
            return;
        }
        getApplication().getEventBus().post(new BusEventSearchParamsVisibilityChanged(true));
        translateHelper.showView();
    }

    @Override
    protected void initAdvancedSearchParams() {
        searchParamsAdvancedContainer = getView().findViewById(R.id.search_params_child_frame);
        arrow = (AppCompatImageView) getView().findViewById(R.id.expand_arrow);
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself on the first callback, so the margin is measured once, when the
                // criteria layout and button bar have their laid-out heights.
                WidgetUtil.removeGlobalLayoutListener(getView(), this);

                DisplayMetrics displayMetrics = SearchParamsBottomFragment.this.getResources().getDisplayMetrics();
                int height = searchCriteriasLayout.getHeight() + buttonContainer.getHeight();


                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // add status bar height on pre-Lollipop devices
                    height += WidgetUtil.getStatusBarHeight(getContext());
                }
                // Example: a 1920 px screen with a 1300 px criteria layout and a 180 px button bar
                // gives 440, so the panel's top edge sits 440 px down.
                calculatedMargin = (displayMetrics.heightPixels - height);

                // Applies the measured margin through the toggle, which collapses unless the panel
                // is visible with a nonzero margin.
                toggleAdvancedParams();
            }
        });

        searchParamsAdvancedHeader = getView().findViewById(R.id.search_params_advanced);
        searchParamsAdvancedHeader.setOnClickListener(new SearchParamClickListener());

        BaseAdvancedSearchParamFragment fragment = findAdditionalSearchFragment("search_advanced_criteria_fragment_tag");

        Bundle args = new Bundle();
        args.putBoolean("embedded", true);
        fragment.setArguments(args);

        showAdvancedFragment(fragment, "search_advanced_criteria_fragment_tag");
    }

    protected class SearchParamClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            toggleAdvancedParams();
        }
    }

    /**
     * Same measurement as the listener in initAdvancedSearchParams, but it writes calculatedMargin
     * straight into the layout params instead of toggling, so the panel stays at the collapsed
     * height; the BDU subclass uses this in place of the advanced section.
     */
    protected void setMargin() {
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                WidgetUtil.removeGlobalLayoutListener(getView(), this);
                DisplayMetrics displayMetrics = SearchParamsBottomFragment.this.getResources().getDisplayMetrics();
                int height = searchCriteriasLayout.getHeight() + buttonContainer.getHeight();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // add status bar height on pre-Lollipop devices
                    height += WidgetUtil.getStatusBarHeight(getContext());
                }
                calculatedMargin = (displayMetrics.heightPixels - height);
                FrameLayout layout = (FrameLayout) SearchParamsBottomFragment.this.getView();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
                lp.topMargin = calculatedMargin;
                layout.setLayoutParams(lp);
            }
        });
    }

    private void toggleAdvancedParams() {
        FrameLayout layout = (FrameLayout) getView();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
        int newTopMargin;
        // Expands only when the panel is on screen and currently collapsed; a margin of 0 or a
        // hidden panel leads to collapse. Example: visible with margin 440 expands to 0, and the
        // next call sees 0 and goes back to 440.
        boolean shouldShow = translateHelper.isViewVisible() && !(lp.topMargin == 0);

        if (!shouldShow) {
            newTopMargin = calculatedMargin;
            searchParamsAdvancedContainer.setVisibility(View.GONE);
            if (translateHelper.isViewVisible()) {
                rotateArrow(false);
            }
        } else {
            rotateArrow(true);
            searchParamsAdvancedContainer.setVisibility(View.VISIBLE);
            newTopMargin = 0;
        }

        lp.topMargin = newTopMargin;
        layout.setLayoutParams(lp);
        if (shouldShow) {
            // Only after expanding: scrolls the rows below the online-status selector into view.
            scrollToRow(scrollView, onlineStatusView);
        }
    }

    private void scrollToRow(final NestedScrollView scrollView, final View viewToShow) {
        // Runs 50 ms later and scrolls so the bottom edge of viewToShow lines up with the top of
        // the scroll viewport.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, viewToShow.getBottom());
            }
        }, 50);
    }

    /**
     * true turns the arrow from 0 to 90 degrees about its centre, false from 90 back to 0;
     * fillAfter keeps the end angle, and the animation starts EXPAND_DELAY ms late.
     */
    private void rotateArrow(boolean isReverted) {
        float fromDegrees = 0, toDegrees = 0;
        if (isReverted) {
            fromDegrees = 0;
            toDegrees = 90;
        } else {
            fromDegrees = 90;
            toDegrees = 0;
        }

        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                                   Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setStartOffset(EXPAND_DELAY);
        rotateAnimation.setFillAfter(true);
        arrow.startAnimation(rotateAnimation);
    }

    private void initViewTranslationHelper() {
        final View shadowLayout = (View)getView().getParent();
        translateHelper = ViewTranslateFactory.createViewTranslateHelper(ViewTranslateFactory.Direction.BOTTOM, getView(), true);
        // The shadow starts INVISIBLE, becomes VISIBLE when the helper reports show and GONE when
        // it reports hide.
        shadowLayout.setVisibility(View.INVISIBLE);
        translateHelper.setDuration(PARAMS_ANIMATION_DURATION);
        translateHelper.setListener(new ViewTranslateListener() {
            @Override
            public void onViewShow() {
                shadowLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onViewHide() {
                shadowLayout.setVisibility(View.GONE);
            }
        });

    }

    protected void showAdvancedFragment(BaseAdvancedSearchParamFragment currentAdvancedFragment, String fragmentTag) {
        // Skips the transaction when an equal fragment is already current, so repeated calls do
        // not replace it; commit schedules the replacement instead of running it at once.
        if(!currentAdvancedFragment.equals(this.currentAdvancedFragment)){
            getChildFragmentManager().beginTransaction().replace(R.id.search_params_child_frame,currentAdvancedFragment, fragmentTag).commit();
            this.currentAdvancedFragment = currentAdvancedFragment;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // keep the parent from intercepting touch events on the params panel
        this.getView().getParent().requestDisallowInterceptTouchEvent(true);
    }
}
