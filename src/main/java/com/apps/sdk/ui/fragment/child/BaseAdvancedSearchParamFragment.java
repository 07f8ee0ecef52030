/*
 * Base for fragments that edit one part of the advanced search criteria. The host supplies the
 * SearchData and a finish listener. onEditFinish hides the keyboard first, then notifies the
 * listener.
 */
package com.apps.sdk.ui.fragment.child;

import com.apps.sdk.model.SearchData;
import com.apps.sdk.ui.fragment.BaseFragment;

public abstract class BaseAdvancedSearchParamFragment extends BaseFragment {

    protected SearchData searchData;
    protected OnSearchCriteriaEditFinish editFinishListener;

    public interface OnSearchCriteriaEditFinish {
        void onEditFinish();
    }

    public void setSearchData(SearchData searchData) {
        this.searchData = searchData;
    }
    
    public void setOnEditFinishListener(OnSearchCriteriaEditFinish editFinishListener) {
        this.editFinishListener = editFinishListener;
    }

    public void onEditFinish() {
        getFragmentMediator().hideKeyboard();
        // A listener is optional; without one, only the keyboard is hidden.
        if (editFinishListener != null)
            editFinishListener.onEditFinish();
    }
}
