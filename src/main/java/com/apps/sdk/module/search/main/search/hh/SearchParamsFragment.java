/*
 * Search-params panel whose view slides in and out through a ViewTranslateHelper, coming from the
 * top on tablets and from the right on other screens. The helper is made in initUI, so
 * isViewVisible, show and hide need initUI to have run. show and hide move the view and post a
 * visibility event on the app event bus.
 */
package com.apps.sdk.module.search.main.search.hh;

import com.apps.sdk.events.BusEventSearchParamsVisibilityChanged;
import com.apps.sdk.ui.widget.util.ViewTranslateFactory;
import com.apps.sdk.ui.widget.util.ViewTranslateHelper;
import com.apps.sdk.util.ScreenUtils;

public class SearchParamsFragment extends com.apps.sdk.ui.fragment.child.SearchParamsFragment {

    protected ViewTranslateHelper translateHelper;

    protected void initViewTranslationHelper() {
        // getView must already be non-null here, which is why this is called from initUI after the
        // superclass builds the UI.
        translateHelper = ViewTranslateFactory.createViewTranslateHelper(ScreenUtils.isTablet(getContext()) ? ViewTranslateFactory.Direction.TOP : ViewTranslateFactory.Direction.RIGHT, getView(), true);
    }

    @Override
    protected void initUI() {
        super.initUI();
        initViewTranslationHelper();
    }

    public boolean isViewVisible() {
        // Visibility comes from the translate helper's state, not the view's own visibility flag.
        return translateHelper.isViewVisible();
    }

    public void hide() {
        translateHelper.hideView();
        // Listeners get false after the slide-out has started.
        getApplication().getEventBus().post(new BusEventSearchParamsVisibilityChanged(false));
    }

    public void show() {
        // With no view there is nothing to slide in, so no visibility event is posted.
        if (getView() == null) {
            return;
        }

        translateHelper.showView();
        getApplication().getEventBus().post(new BusEventSearchParamsVisibilityChanged(true));
    }

}
