/*
 * Geo variant of the hh search screen, with its own layout, the standard search menu and a grid
 * that must be a SearchResultGridFragmentUFI. Setting the open-search-params flag to true also
 * opens the params panel right away. The params fragment is kept in the activity's fragment
 * manager instead of this fragment's child manager.
 */
package com.apps.sdk.module.search.main.search.geo;

import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;

import com.apps.sdk.R;
import com.apps.sdk.module.search.grid.adapter.ufi.fragments.SearchResultGridFragmentUFI;
import com.apps.sdk.module.search.main.search.hh.SearchFragmentMain;

public class SearchFragmentMainGeo extends SearchFragmentMain {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_main_geo;
    }

    @Override
    protected void initTabs() {
        // Both the fragment already in the container and the one from createGridFragment are cast
        // to the UFI grid type, so any other type there throws ClassCastException.
        SearchResultGridFragmentUFI gridFragment = (SearchResultGridFragmentUFI) getGridFragment();
        if (gridFragment == null) {
            gridFragment = (SearchResultGridFragmentUFI) createGridFragment();
        }

        getChildFragmentManager().beginTransaction().replace(R.id.search_fragment_root, gridFragment, GRID_TAG).commit();
    }

    @Override
    protected void createOptionsMenu(Menu menu, MenuInflater inflater) {
        super.createOptionsMenu(menu, inflater);
        // Clears whatever the superclass added, so only the menu_search items remain.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
    }

    @Override
    public void setOpenSearchParams(boolean openSearchParams) {
        // The flag is stored through the superclass first; a true value then opens the panel at
        // once, while false does not close it.
        super.setOpenSearchParams(openSearchParams);
        if (openSearchParams) {
            openRightMenu();
        }
    }

    @Override
    protected FragmentManager getFragmentManagerForSearchParams() {
        // Uses the activity's manager instead of the child manager used by the hh parent.
        return getActivity().getSupportFragmentManager();
    }

    @Override
    protected int getSearchCriteriasContainerId() {
        return R.id.search_criterias_container;
    }

}
