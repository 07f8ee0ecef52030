/*
 * A search-results grid fragment with its own layout, background colour and 16dp item spacing.
 * When the no-matches view is shown, its settings button opens the right menu of the parent
 * fragment.
 */
package com.apps.sdk.module.search.grid.adapter.ufi.fragments;

import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.ui.decorators.SearchGridUFIItemSpacingDecorator;
import com.apps.sdk.ui.fragment.SearchFragmentMain;
import com.apps.sdk.ui.fragment.child.SearchResultGridFragment;

public class SearchResultGridFragmentUFI extends SearchResultGridFragment {

    @Override
    protected int getBackgroundColorResId() {
        return R.color.Search_Background_Color_UFI;
    }

    @Override
    protected void setupDecorations() {
        SearchGridUFIItemSpacingDecorator itemDecoration = new SearchGridUFIItemSpacingDecorator(getContext(), R.dimen.Padding_16dp);
        gridView.addItemDecoration(itemDecoration);
    }

    @Override
    protected void setNoMatchesViewVisible(boolean visible) {
        super.setNoMatchesViewVisible(visible);
        if (visible) {
            // The listener is set again each time the view becomes visible. setOnClickListener
            // replaces the previous listener, so it does not stack, and the no-matches layout must
            // contain this button.
            View goToSettingsButton = noMatchesView.findViewById(R.id.go_to_settings_button);
            goToSettingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This cast requires the fragment to be hosted inside a SearchFragmentMain, or
                    // the click throws.
                    SearchFragmentMain fragment = (SearchFragmentMain) getParentFragment();
                    fragment.openRightMenu();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result_grid_ufi;
    }
}
