/*
 * Contract for an object that is handed a SearchData instance to bind.
 */
package com.apps.sdk.interfaces;

import com.apps.sdk.model.SearchData;

public interface ISearchDataContainer {
    void bindData(SearchData searchData);
}
