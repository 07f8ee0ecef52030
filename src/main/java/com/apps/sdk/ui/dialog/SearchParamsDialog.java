/*
 * Hosts a SearchParamsFragment as a child in its own layout and acts as that fragment's search
 * listener. On search it passes the chosen data to the search manager's requestNewSearch, shows
 * the search screen through the fragment mediator and closes. Subclasses may swap the layout
 * through getLayoutId and override onSearchClick.
 */
package com.apps.sdk.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.model.SearchData;
import com.apps.sdk.ui.fragment.SearchFragmentActions;
import com.apps.sdk.ui.fragment.child.SearchParamsFragment;

/**
 * Search parameters shown on their own in a dialog. The search button starts a new search with
 * the chosen parameters, opens the search and closes the dialog.
 */
public class SearchParamsDialog extends DialogFragment implements SearchFragmentActions {

    private static final String SEARCH_PARAMS_FRAGMENT_TAG = "search_params_dialog_fragment";

    public static SearchParamsDialog newInstance() {
        return new SearchParamsDialog();
    }

    /**
     * Any layout returned must contain search_params_dialog_container; the close view is optional.
     */
    protected int getLayoutId() {
        return R.layout.dialog_search_params;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tag lookup finds the child restored after recreation, so a second one is not added
        // on top.
        SearchParamsFragment fragment = (SearchParamsFragment) getChildFragmentManager().findFragmentByTag(SEARCH_PARAMS_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new SearchParamsFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.search_params_dialog_container, fragment, SEARCH_PARAMS_FRAGMENT_TAG)
                    .commit();
        }
        // Set on a new or a restored child alike, since this dialog instance is the listener.
        fragment.setSearchActionsListener(this);
        View closeButton = view.findViewById(R.id.search_params_dialog_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    @Override
    public void onSearchClick(SearchData searchData) {
        DatingApplication application = (DatingApplication) getActivity().getApplication();
        application.getSearchManager().requestNewSearch(searchData);
        application.getFragmentMediator().showSearch();
        // Runs last; getActivity() above must be non-null, so this path needs the dialog to be
        // attached.
        dismissAllowingStateLoss();
    }
}
