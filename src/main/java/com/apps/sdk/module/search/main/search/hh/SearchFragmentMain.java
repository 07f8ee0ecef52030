/*
 * Search screen with one grid of result profiles and a search-params panel that lives in this
 * fragment's child fragment manager. initTabs places the grid and makes the quick-return layout
 * toggle the panel, and onStart sets up the search criteria fragment each time. Progress, data and
 * refresh calls go to the grid found by container id. The panel closes on back, on list scroll
 * events and on a second tap. The options menu and the right menu are left empty, and subclasses
 * reuse the grid tag and swap the factories.
 */
package com.apps.sdk.module.search.main.search.hh;

import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventSearchListScrollChanged;
import com.apps.sdk.ui.fragment.RefreshableUserSearchFragment;
import com.apps.sdk.ui.fragment.child.SearchResultGridFragment;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class SearchFragmentMain extends com.apps.sdk.ui.fragment.SearchFragmentMain {
    /**
     * Protected so subclasses place their grids with the same tag.
     */
    protected String GRID_TAG = SearchResultGridFragment.class.getCanonicalName();

    @Override
    protected void initTabs() {
        SearchResultGridFragment gridFragment = (SearchResultGridFragment) getGridFragment();
        if (gridFragment == null) {
            gridFragment = createGridFragment();
        }
        // Placing the grid first and then using getView means this must run after the fragment's
        // view exists; otherwise the listener lookup fails.
        getChildFragmentManager().beginTransaction().replace(R.id.search_fragment_root, gridFragment, GRID_TAG).commit();
        getView().findViewById(R.id.quickReturnLayout).setOnClickListener(onShowSearchParamsClicked);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_main_hh;
    }

    @Override
    protected SearchResultGridFragment createGridFragment() {
        return getApplication().getFragmentMediator().createSearchGridFragment();
    }

    @Override
    protected void closeSearchParams() {
        closeRightMenu();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The criteria fragment is set up again on every start, after the superclass has run.
        initSearchCriteriasFragment();
    }

    /**
     * Left empty, so this screen adds no options-menu items.
     */
    @Override
    protected void createOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    /**
     * Left empty, since the params panel is a child fragment toggled from the quick-return layout,
     * not a right drawer.
     */
    @Override
    protected void initRightMenu() {
    }

    @Override
    protected void setProgressVisibility(boolean visibility) {
        if (visibility) {
            // Progress is shown or hidden app-wide through the event bus with this fragment's TAG,
            // so the matching hide clears the right request.
            getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));
        } else {
            getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        }
        // The grid only updates its loading state when it is attached, so this is safe to call
        // before initTabs.
        if (isFragmentsInit()) {
            getGridFragment().setLoadingState(visibility);
        }
    }

    @Override
    protected void refreshFragments() {
        // Unlike setProgressVisibility, this and the data and visibility setters below expect the
        // grid to be attached.
        getGridFragment().refresh();
    }

    @Override
    protected RefreshableUserSearchFragment getGridFragment() {
        return (RefreshableUserSearchFragment) getChildFragmentManager().findFragmentById(R.id.search_fragment_root);
    }

    @Override
    protected boolean isFragmentsInit() {
        return getGridFragment() != null;
    }

    @Override
    protected void setFragmentsVisibilityConcrete(boolean visibility) {
        getGridFragment().setLoadingState(visibility);
    }

    @Override
    protected void setFragmentsData(List<Profile> data) {
        getGridFragment().setData(data);
    }

    @Override
    protected int getSearchCriteriasContainerId() {
        return R.id.search_criterias_container;
    }

    @Override
    protected FragmentManager getFragmentManagerForSearchParams() {
        // The params fragment is a child of this fragment, so it goes away with it; the geo
        // subclasses use the activity's manager instead.
        return getChildFragmentManager();
    }

    @Override
    public void openRightMenu() {
        findSearchParamsFragment().show();
        // Pending search requests are cancelled while the criteria are open.
        getApplication().getSearchManager().cancelSearchRequests();
    }

    @Override
    public void closeRightMenu() {
        findSearchParamsFragment().hide();
    }

    @Override
    protected boolean isSearchParamsOpened() {
        // A missing params fragment counts as closed.
        if (findSearchParamsFragment() != null) {
            return findSearchParamsFragment().isViewVisible();
        }
        return false;
    }

    @Override
    protected com.apps.sdk.module.search.main.search.hh.SearchParamsFragment findSearchParamsFragment() {
        // Narrows the inherited lookup to the hh params type, which has show, hide and
        // isViewVisible; a different type in its place would throw ClassCastException.
        return (com.apps.sdk.module.search.main.search.hh.SearchParamsFragment) super.findSearchParamsFragment();
    }

    /**
     * Scrolling the result list closes an open params panel.
     */
    public void onEvent(BusEventSearchListScrollChanged event) {
        if (isSearchParamsOpened()) {
            closeRightMenu();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (isSearchParamsOpened()) {
            closeRightMenu();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void fastScrollToTop() {
        RefreshableUserSearchFragment searchResultGridFragment = getGridFragment();
        searchResultGridFragment.fastScrollToTop();
    }

    /**
     * Tapping the quick-return layout opens the panel when it is closed and closes it when it is
     * open.
     */
    protected View.OnClickListener onShowSearchParamsClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isSearchParamsOpened()) {
                closeRightMenu();
            } else {
                openRightMenu();
            }
        }
    };
}
