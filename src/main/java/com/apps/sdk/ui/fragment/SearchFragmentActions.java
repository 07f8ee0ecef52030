/*
 * Callback that starts a search with the given search data.
 */
package com.apps.sdk.ui.fragment;

import com.apps.sdk.model.SearchData;

public interface SearchFragmentActions {

    void onSearchClick(SearchData searchData);
}
