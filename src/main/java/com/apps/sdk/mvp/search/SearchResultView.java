/*
 * Screen calls a search presenter makes: progress, refresh, showing results and reporting a failed
 * search.
 */
package com.apps.sdk.mvp.search;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public interface SearchResultView {

    public void showProgress();

    public void hideProgress();

    public void refresh();
    
    public void showUsers(List<Profile> users);

    public void showSearchFailed();
}
