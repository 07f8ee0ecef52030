/*
 * Abstract bottom-sliding variant of the params fragment. A close button hides the panel, and the
 * slide helper moves it in from the bottom over 150 ms, with the parent view used as a shadow. The
 * advanced section is disabled.
 */
package com.apps.sdk.module.search.params.widget;

import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.module.search.main.search.hh.SearchParamsFragment;
import com.apps.sdk.ui.widget.util.ViewTranslateFactory;
import com.apps.sdk.ui.widget.util.ViewTranslateListener;

public abstract class SearchParamsFragmentBottomGeo extends SearchParamsFragment {

    public static final int PARAMS_ANIMATION_DURATION = 150;

    @Override
    protected void initUI() {
        super.initUI();

        getView().findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    @Override
    protected void initViewTranslationHelper() {
        // The parent view is the shadow: INVISIBLE until the helper reports show, VISIBLE while
        // shown, GONE after hide.
        final View shadowLayout = (View) getView().getParent();
        translateHelper = ViewTranslateFactory.createViewTranslateHelper(ViewTranslateFactory.Direction.BOTTOM, getView(), true);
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

    /**
     * Empty, so this variant has no advanced section.
     */
    @Override
    protected void initAdvancedSearchParams() {

    }

}
