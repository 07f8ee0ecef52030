/*
 * Variant of the activities list whose empty state also shows a button that opens search, and
 * hides it while items are shown.
 */
package com.apps.sdk.ui.fragment.child;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.TextViewWithCapitalizeFirstLetter;

public class ActivitiesListFragmentGEO extends ActivitiesListFragment {
    private TextViewWithCapitalizeFirstLetter goToSearch;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Assigned before super.onViewCreated, because the first refresh there can already call
        // showEmptyView or hideEmptyView.
        goToSearch = (TextViewWithCapitalizeFirstLetter) view.findViewById(R.id.go_to_search_button);
        super.onViewCreated(view, savedInstanceState);
        goToSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentMediator().showSearch();
            }
        });
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();
        goToSearch.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideEmptyView() {
        super.hideEmptyView();
        goToSearch.setVisibility(View.INVISIBLE);
    }
}
