/*
 * Contract for a user-search data container that refreshes, scrolls and shows loading.
 */
package com.apps.sdk.ui.fragment;

public interface RefreshableUserSearchFragment<T> extends IDataContainer<T> {

    void fastScrollToTop();

    void refresh();

    void setLoadingState(boolean b);

}
