package com.apps.sdk.ui.dialog;

import com.apps.sdk.R;
import com.apps.sdk.model.SearchData;
import com.apps.sdk.ui.fragment.SearchFragmentActions;

/**
 * Search criteria dialog of the VID design: the search button hands the chosen parameters to the
 * screen that opened it (setFragmentActions) and closes the dialog.
 */
public class SearchCriteriasDialogVID extends SearchParamsDialog {

    private SearchFragmentActions fragmentActions;

    public static SearchCriteriasDialogVID newInstance() {
        return new SearchCriteriasDialogVID();
    }

    public void setFragmentActions(SearchFragmentActions fragmentActions) {
        this.fragmentActions = fragmentActions;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_search_criterias_vid;
    }

    @Override
    public void onSearchClick(SearchData searchData) {
        // Unlike the parent, this starts no search itself. fragmentActions is neither saved nor
        // retained, so unless it is set again the click only closes the dialog.
        if (fragmentActions != null) {
            fragmentActions.onSearchClick(searchData);
        }
        dismissAllowingStateLoss();
    }
}
