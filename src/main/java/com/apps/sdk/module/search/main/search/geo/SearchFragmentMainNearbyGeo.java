/*
 * Nearby-search version of the hh search screen that keeps its own copy of each search piece. It
 * uses a separate criteria fragment tag, criteria container, params fragment, stored preferences,
 * presenter and grid fragment, all from the nearby factory methods. This keeps its state apart
 * from the regular search. It shares the geo layout and menu, and it opens the params panel as
 * soon as the open flag is set to true.
 */
package com.apps.sdk.module.search.main.search.geo;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;

import com.apps.sdk.R;
import com.apps.sdk.model.SearchData;
import com.apps.sdk.module.search.grid.adapter.SearchResultNearbyGridFragmentGeo;
import com.apps.sdk.module.search.main.search.hh.SearchFragmentMain;
import com.apps.sdk.mvp.search.SearchPresenter;
import com.apps.sdk.ui.fragment.child.SearchParamsFragment;
import com.apps.sdk.ui.fragment.child.SearchResultGridFragment;

public class SearchFragmentMainNearbyGeo extends SearchFragmentMain {

    @Override
    protected int getLayoutId() {
        // Uses the same layout as SearchFragmentMainGeo; only the container ids and factories set
        // it apart.
        return R.layout.fragment_search_main_geo;
    }

    @Override
    protected void initTabs() {
        // The grid is cast to the nearby type, which matches what createGridFragment below
        // returns.
        SearchResultNearbyGridFragmentGeo gridFragment = (SearchResultNearbyGridFragmentGeo) getGridFragment();
        if (gridFragment == null) {
            gridFragment = (SearchResultNearbyGridFragmentGeo) createGridFragment();
        }

        getChildFragmentManager().beginTransaction().replace(R.id.search_fragment_root, gridFragment, GRID_TAG).commit();
    }

    @NonNull
    @Override
    protected String getSearchCriteriasFragmentTag() {
        // A separate tag keeps the nearby criteria fragment from being mixed up with the regular
        // one when looked up by tag.
        return "search_criterias_nearby_fragment";
    }

    @Override
    protected SearchResultGridFragment createGridFragment() {
        // Grid creation goes through the nearby factory instead of the hh parent's
        // createSearchGridFragment.
        return getApplication().getFragmentMediator().createSearchNearbyGridFragment();
    }

    @Override
    protected void createOptionsMenu(Menu menu, MenuInflater inflater) {
        super.createOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
    }

    @Override
    public void setOpenSearchParams(boolean openSearchParams) {
        super.setOpenSearchParams(openSearchParams);
        if (openSearchParams) {
            openRightMenu();
        }
    }

    @Override
    public void openRightMenu() {
        // Only shows the panel; unlike the hh parent, search requests are not cancelled when it
        // opens.
        findSearchParamsFragment().show();
    }

    @Override
    protected SearchParamsFragment createSearchParamsFragment() {
        // The params panel shows nearby-specific criteria.
        return getFragmentMediator().createSearchParamsNearbyFragment();
    }

    @Override
    public FragmentManager getFragmentManagerForSearchParams() {
        return getActivity().getSupportFragmentManager();
    }

    @Override
    protected int getSearchCriteriasContainerId() {
        // The criteria fragment goes into its own nearby container.
        return R.id.search_criterias_nearby_container;
    }

    @Override
    protected SearchData getSearchPreferences() {
        // Nearby searches read and keep their own stored preferences instead of the regular search
        // ones.
        return getApplication().getPreferenceManager().getSearchNearbyPreferences();
    }

    @Override
    protected SearchPresenter createSearchPresenter() {
        // The presenter is made for nearby search and bound to this fragment as its view.
        return getApplication().getPresenterInjector().createSearchNearbyPresenter(this);
    }
}
