/*
 * Shows search results as a single grid child fragment and lets the user open a bottom
 * search-params panel over it. initTabs puts the grid into the search_fragment_root container, and
 * the other grid helpers find it again by that container id. openRightMenu and closeRightMenu show
 * or hide the params fragment, rebuild the options menu and post a visibility event, and back
 * presses, side-menu changes and the menu-visibility hook route through them. onStart locks the
 * right drawer closed and turns off gesture-drawer listening; onStop turns that listening back on.
 */
package com.apps.sdk.module.search.main.search.bdu;

import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeGestureDrawerListeningState;
import com.apps.sdk.events.BusEventSearchParamsVisibilityChanged;
import com.apps.sdk.events.BusEventSideMenuStateChanged;
import com.apps.sdk.module.search.params.SearchParamsBottomFragment;
import com.apps.sdk.ui.activity.MainActivity;
import com.apps.sdk.ui.fragment.RefreshableUserSearchFragment;
import com.apps.sdk.ui.fragment.SearchFragmentMain;
import com.apps.sdk.ui.fragment.child.SearchResultGridFragment;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class SearchFragmentMainBDU extends SearchFragmentMain {

    /**
     * Tag given to the grid fragment when it is placed; lookups in this class use the container id
     * rather than this tag.
     */
    String GRID_TAG = SearchResultGridFragment.class.getCanonicalName();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_main_bdu;
    }

    @Override
    protected void initTabs() {
        // Reuses a grid already in the container, for example one restored after recreation, and
        // only builds a new one when the container is empty.
        SearchResultGridFragment gridFragment = (SearchResultGridFragment) getGridFragment();
        if (gridFragment == null) {
            gridFragment = createGridFragment();
        }

        getChildFragmentManager().beginTransaction().replace(R.id.search_fragment_root, gridFragment, GRID_TAG).commit();
    }

    @Override
    protected void createOptionsMenu(Menu menu, MenuInflater inflater) {
        super.createOptionsMenu(menu, inflater);
        // The superclass fills the menu first, so clearing it here leaves only the items from
        // menu_search_bdu.
        menu.clear();
        inflater.inflate(R.menu.menu_search_bdu, menu);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // Opens the params panel once, when the fragment becomes menu-visible with a pending open
        // request; resetting the flag keeps later visibility changes from opening it again.
        if (getActivity() != null && menuVisible && isOpenedSearchParams) {
            openRightMenu();
            isOpenedSearchParams = false;
        }
    }

    @Override
    protected void refreshFragments() {
        // Assumes the grid is attached; a caller that is not sure should check isFragmentsInit
        // first, because this would fail on a null grid.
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
    public void openRightMenu() {
        ((SearchParamsBottomFragment) findSearchParamsFragment()).show();
        // Stops pending searches while the criteria are being edited, then invalidates the menu so
        // it is rebuilt for the open state.
        getApplication().getSearchManager().cancelSearchRequests();
        getActivity().supportInvalidateOptionsMenu();
        getApplication().getEventBus().post(new BusEventSearchParamsVisibilityChanged(true));
    }

    @Override
    public void closeRightMenu() {
        ((SearchParamsBottomFragment) findSearchParamsFragment()).hide();
        // Hiding mirrors openRightMenu: the menu is rebuilt and listeners get a false visibility
        // event, but search requests are not restarted here.
        getActivity().supportInvalidateOptionsMenu();
        getApplication().getEventBus().post(new BusEventSearchParamsVisibilityChanged(false));
    }

    @Override
    protected void closeSearchParams() {
        closeRightMenu();
    }

    @Override
    protected boolean isSearchParamsOpened() {
        // The null check short-circuits, so a missing params fragment counts as closed instead of
        // causing a cast on null.
        return findSearchParamsFragment() != null && ((SearchParamsBottomFragment) findSearchParamsFragment()).isViewVisible();
    }

    @Override
    protected void sideMenuStateChanged(BusEventSideMenuStateChanged stateChangedEvent) {
        super.sideMenuStateChanged(stateChangedEvent);
        // When the main left menu becomes visible, the params panel is closed so both are not
        // shown at once.
        if (getApplication().getLeftMenuManager().isMainMenuVisible()) {
            closeRightMenu();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity)getActivity()).getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        // Along with the right-drawer lock on the line above, this stops gesture listening while
        // the search screen is started; onStop posts the matching true event.
        getEventBus().post(new BusEventChangeGestureDrawerListeningState(false));
    }

    @Override
    public void onStop() {
        super.onStop();
        getEventBus().post(new BusEventChangeGestureDrawerListeningState(true));
    }

    @Override
    protected int getSearchCriteriasContainerId() {
        return R.id.search_criterias_container;
    }

    @Override
    protected FragmentManager getFragmentManagerForSearchParams() {
        // Uses the activity's fragment manager, so the params fragment is not a child of this
        // fragment.
        return getActivity().getSupportFragmentManager();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true to consume the back press only when it closed the params panel; otherwise
        // the caller handles back as usual.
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
        // The grid may not be attached yet, so the scroll is skipped when it is missing.
        if (searchResultGridFragment != null) {
            searchResultGridFragment.fastScrollToTop();
        }
    }

}
