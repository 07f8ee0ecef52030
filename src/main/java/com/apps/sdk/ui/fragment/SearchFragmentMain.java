/*
 * Runs the search screen: a ViewPager whose pages show the same search results as a list and as a
 * grid, a tab strip with a quick-return header behavior, and a right drawer that holds the
 * search-parameters fragment. A SearchPresenter is created in onCreate, started in onStart and
 * stopped in onStop, and it calls back into showUsers, showProgress, hideProgress and
 * showSearchFailed. Those callbacks push data and loading state to both page fragments, which come
 * from the adapter's cache; until both exist, the call re-posts itself to the main looper. Back
 * presses close the drawer first and otherwise need two presses to leave.
 */
package com.apps.sdk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeGestureDrawerListeningState;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventSideMenuStateChanged;
import com.apps.sdk.model.SearchData;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.mvp.search.SearchPresenter;
import com.apps.sdk.mvp.search.SearchResultView;
import com.apps.sdk.ui.ListCallback;
import com.apps.sdk.ui.activity.MainActivity;
import com.apps.sdk.ui.adapter.SearchPagerAdapter;
import com.apps.sdk.ui.behaviours.QuickReturnHeaderBehavior;
import com.apps.sdk.ui.config.FlirtCastAppearanceConfig;
import com.apps.sdk.ui.dialog.DefaultDialog;
import com.apps.sdk.ui.fragment.child.SearchParamsFragment;
import com.apps.sdk.ui.fragment.child.SearchResultGridFragment;
import com.apps.sdk.ui.widget.CounterTabLayout;
import com.apps.sdk.ui.widget.SimpleOnTabSelectedListener;

import java.util.List;

import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.SearchAction;
import tn.phoenix.api.actions.SendFlirtcastAction;

public class SearchFragmentMain extends BaseContentFragment implements SearchFragmentActions,
        ListCallback<Profile>, SearchResultView {
    /**
     * Used as the source id on progress-visibility bus events, so show and hide events from this
     * screen pair up.
     */
    public static final String TAG = SearchFragmentMain.class.getCanonicalName();
    /**
     * On restore, the mere presence of this key opens the drawer, and onSaveInstanceState only
     * writes it when the drawer is open.
     */
    public static final String EXTRA_PARAMS_OPENED = "params_opened";
    public static final int SEARCH_LIST_TAB = 0;
    public static final int SEARCH_GRID_TAB = 1;
    /**
     * Milliseconds before the mass-message popup container is hidden again, i.e. ten seconds.
     */
    private final int MASS_MESSAGE_POPUP_DELAY = 10000;
    protected final String EXTRA_CURRENT_TAB = "current_tab";
    private SearchPagerAdapter adapter;
    /**
     * Tab id shown at each page position.
     */
    private int[] TAB_INDEX_ARRAY = {SEARCH_LIST_TAB, SEARCH_GRID_TAB};
    /**
     * Parallel to TAB_INDEX_ARRAY by position, so position 0 gets the detailed-results title and
     * position 1 the short-results title.
     */
    private int[] TAB_TITLE_ARRAY = {R.string.search_user_detailed_results, R.string.search_user_short_results};
    /**
     * Holds a pager position, which is later compared to tab ids and used as an adapter key; with
     * the default arrays these coincide (position 1 is SEARCH_GRID_TAB).
     */
    protected int currentTab;
    protected ViewPager pager;
    private TabLayout.OnTabSelectedListener pageChangedListener = new SimpleOnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            onPageChanged();
        }
    };
    protected CounterTabLayout pageIndicator;
    /**
     * Set by the first unhandled back press so the second one exits; cleared in onResume so a
     * return to the screen starts the count again.
     */
    protected boolean isBackPressed;
    protected boolean isOpenedSearchParams;
    private SearchPresenter searchPresenter;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) pageIndicator.getLayoutParams();
            // The header is forced to show when scrolling stops,
            // and the flag is cleared once the pager settles back to idle.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                ((QuickReturnHeaderBehavior) lp.getBehavior()).setForceShowOnScrollStop(true);
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                ((QuickReturnHeaderBehavior) lp.getBehavior()).setForceShowOnScrollStop(false);
            }
        }
    };

    public int[] getPageTitlesArray() {
        return TAB_TITLE_ARRAY;
    }

    /**
     * Drives the page count and the position-to-tab mapping used by createFragmentFroPosition and
     * isPagerWithSinglePage; a one-element array switches the screen to single-page mode.
     */
    protected int[] getPageIndexesArray() {
        return TAB_INDEX_ARRAY;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onStart, onStop and onSaveInstanceState use it; it
        // receives the saved bundle so it can restore its own state.
        searchPresenter = createSearchPresenter();
        searchPresenter.create(savedInstanceState);
    }

    protected SearchPresenter createSearchPresenter() {
        return getApplication().getPresenterInjector().createSearchPresenter(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Called before super so the options menu is enabled by the time the base class sets up
        // the screen.
        setHasOptionsMenu(true);
        super.onActivityCreated(savedInstanceState);
        // onViewCreated has already run initTabs with the default tab, and openRightMenu here
        // needs pageIndicator from initTabs, so the restored tab is applied again just below.
        tryRestoreState(savedInstanceState);
        if (pager != null) {
            pager.setCurrentItem(currentTab);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTabs();
    }

    /**
     * A null bundle means a fresh start, so the defaults stay: tab 0 and the drawer closed.
     */
    private void tryRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        if (savedInstanceState.containsKey(EXTRA_CURRENT_TAB)) {
            currentTab = savedInstanceState.getInt(EXTRA_CURRENT_TAB);
        }

        if (savedInstanceState.containsKey(EXTRA_PARAMS_OPENED)) {
            openRightMenu();
            isOpenedSearchParams = savedInstanceState.getBoolean(EXTRA_PARAMS_OPENED);
        }

        // The flirt-cast manager reads its state from the same bundle it wrote to in
        // onSaveInstanceState.
        getApplication().getFlirtCastManager().restoreState(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are dropped with the view hierarchy; the null check on pager in onActivityCreated
        // depends on this.
        pageIndicator = null;
        pager = null;
    }

    /**
     * The adapter is built before it is attached, and the current item is set only after the
     * adapter is in place.
     */
    protected void initTabs() {
        adapter = createSearchPagerAdapter();
        pager = (ViewPager) getView().findViewById(R.id.pager);
        pager.setAdapter(adapter);

        pageIndicator = (CounterTabLayout) getView().findViewById(R.id.quickReturnLayout);
        // With one page the strip is hidden and its behavior removed, so the coordinator no longer
        // applies quick-return scrolling to an invisible header.
        if (isPagerWithSinglePage()) {
            pageIndicator.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = pageIndicator.getLayoutParams();
            if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                ((CoordinatorLayout.LayoutParams) layoutParams).setBehavior(null);
                pageIndicator.setLayoutParams(layoutParams);
            }
        } else {
            pageIndicator.setupWithViewPager(pager);
            pageIndicator.setOnTabSelectedListener(pageChangedListener, pager);
        }

        pager.setCurrentItem(currentTab);
        // This setter replaces any previously set page listener instead of adding another one.
        pager.setOnPageChangeListener(pageChangeListener);
    }

    protected SearchPagerAdapter createSearchPagerAdapter() {
        return getApplication().getAdapterMediator().createSearchPagerAdapter(this);
    }

    /**
     * After recreation the fragment manager may already hold a params fragment under the tag; it
     * is reused so no duplicate is added, and the listener is reattached to this new instance.
     */
    protected void initSearchCriteriasFragment() {
        SearchParamsFragment searchParamsFragment = findSearchParamsFragment();
        if (searchParamsFragment == null) {
            searchParamsFragment = createSearchParamsFragment();
            placeSearchCriteriasFragment(searchParamsFragment);
        }
        searchParamsFragment.setSearchActionsListener(this);
    }

    protected FragmentManager getFragmentManagerForSearchParams() {
        return getFragmentManager();
    }

    /**
     * The tag used here is the one findSearchParamsFragment looks up, so both must use
     * getSearchCriteriasFragmentTag.
     */
    protected void placeSearchCriteriasFragment(@NonNull Fragment criteriasFragment) {
        getFragmentManagerForSearchParams().beginTransaction()
                .replace(getSearchCriteriasContainerId(), criteriasFragment, getSearchCriteriasFragmentTag())
                .commit();
    }

    protected int getSearchCriteriasContainerId() {
        return R.id.right_drawer_container;
    }

    protected SearchParamsFragment createSearchParamsFragment() {
        return getFragmentMediator().createSearchParamsFragment();
    }

    @Override
    protected void createOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.createOptionsMenu(menu, menuInflater);
        // Clearing first drops items added by the base class or other fragments, so only the
        // search menu remains.
        menu.clear();
        menuInflater.inflate(R.menu.menu_search, menu);
    }

    protected void onPageChanged() {
        currentTab = pager.getCurrentItem();
        trackPageSelection();
    }

    private boolean isPagerWithSinglePage() {
        return getPageIndexesArray().length == 1;
    }

    protected void trackPageSelection() {
        // currentTab is a position, so this fires when position 1 is selected, which is the grid
        // tab with the default arrays.
        if (currentTab == SEARCH_GRID_TAB) {
            getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.SEARCHLIST_CLICK_GRIDTAB_OK);
        }
    }

    @Override
    public void openRightMenu() {
        super.openRightMenu();
        // The header behavior is turned off while the drawer is open and turned back on in
        // closeSearchParams; it is null-checked because single-page mode removes it.
        QuickReturnHeaderBehavior behavior = (QuickReturnHeaderBehavior)
                ((CoordinatorLayout.LayoutParams) pageIndicator.getLayoutParams()).getBehavior();
        if (behavior != null) {
            behavior.setEnabled(false);
        }
        // Pending search requests are cancelled, and the event asks listeners to stop handling
        // drawer gestures while the parameters are edited.
        getApplication().getSearchManager().cancelSearchRequests();
        getEventBus().post(new BusEventChangeGestureDrawerListeningState(false));
    }

    @Override
    public void onStart() {
        super.onStart();
        searchPresenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        isBackPressed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        searchPresenter.stop();
        // Progress is hidden on stop so the shared progress indicator does not stay visible over
        // another screen.
        hideProgress();
    }

    /**
     * Get list-layout fragment from adapter cache
     */
    protected RefreshableUserSearchFragment getListFragment() {
        // The key passed to the adapter is a page position; the result is null until the adapter
        // has created that page.
        return (RefreshableUserSearchFragment) adapter.getRegisteredFragment(SEARCH_LIST_TAB);
    }

    /**
     * Creates list-layout fragment
     */
    protected RefreshableUserSearchFragment createListFragment() {
        return getFragmentMediator().createSearchListFragment();
    }

    /**
     * Get a grid-layout fragment from adapter cache
     */
    protected RefreshableUserSearchFragment getGridFragment() {
        return (RefreshableUserSearchFragment) adapter.getRegisteredFragment(SEARCH_GRID_TAB);
    }

    /**
     * Creates grid-layout fragment
     */
    protected SearchResultGridFragment createGridFragment() {
        return getFragmentMediator().createSearchGridFragment();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The same menu item toggles the drawer; the analytics event is sent only when it opens.
        // super is always called.
        if (item.getItemId() == R.id.show_search_params) {
            if (isSearchParamsOpened()) {
                closeRightMenu();
            } else {
                openRightMenu();
                getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.SEARCHLIST_CLICK_SEARCHPARAMS_OK);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected boolean isSearchParamsOpened() {
        return isRightMenuOpened();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is saved only when this fragment is the activity's current content fragment;
        // otherwise the bundle lacks the keys and tryRestoreState skips them. The cast requires a
        // MainActivity host.
        if (((MainActivity) getActivity()).getCurrentContentFragment().equals(this)) {
            searchPresenter.saveState(outState);
            getApplication().getFlirtCastManager().saveState(outState);
            outState.putInt(EXTRA_CURRENT_TAB, currentTab);
            if (isSearchParamsOpened()) {
                outState.putBoolean(EXTRA_PARAMS_OPENED, true);
            }
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    public boolean onBackPressed() {
        // An open drawer takes the first press: it is closed and the event consumed. Otherwise,
        // first press shows the toast and returns true, and a second press before onResume removes
        // this fragment, moves the task back and returns false.
        boolean isInterceptEvent;
        if (isSearchParamsOpened()) {
            closeRightMenu();
            isInterceptEvent = true;
        } else {
            isInterceptEvent = false;
        }
        if (isInterceptEvent) {
            return true;
        }

        if (!isAdded()) {
            // A detached fragment consumes the press without showing the toast or changing the
            // flag.
            return true;
        }

        if (isBackPressed) {
            removeCurrentFragmentFromBackStack();
            getActivity().moveTaskToBack(true);
        } else {
            Toast.makeText(getActivity(), String.format(getString(R.string.tap_to_exit),
                    getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
            isBackPressed = true;
            isInterceptEvent = true;
        }
        return isInterceptEvent;
    }

    @Override
    public void onSearchClick(SearchData searchData) {
        // The presenter gets the search first, then the drawer closes, the visible page jumps to
        // the top and the keyboard hides.
        searchPresenter.searchClicked(searchData);
        closeSearchParams();
        fastScrollToTop();
        getFragmentMediator().hideKeyboard();
    }

    protected void closeSearchParams() {
        ((QuickReturnHeaderBehavior)
                ((CoordinatorLayout.LayoutParams) pageIndicator.getLayoutParams()).getBehavior()).setEnabled(true);

        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public void onListEnded() {
        searchPresenter.onSearchResultListEnd();
    }


    /**
     * The bus event drives the shared progress indicator, and the same flag sets the loading state
     * of both result pages.
     */
    protected void setProgressVisibility(boolean visible) {
        if (visible) {
            getEventBus().post(BusEventChangeProgressVisibility.getEventShowProgressEnabledUI(TAG));
        } else {
            getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(TAG));
        }
        setFragmentsVisibility(visible);
    }

    protected boolean isFragmentsInit() {
        return getListFragment() != null && getGridFragment() != null;
    }

    /**
     * If either page is not yet created, the call re-posts itself to the main looper and repeats
     * until both exist, keeping the requested visibility.
     */
    private void setFragmentsVisibility(final boolean visible) {
        if (isFragmentsInit()) {
            setFragmentsVisibilityConcrete(visible);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setFragmentsVisibility(visible);
                }
            });
        }
    }

    protected void setFragmentsVisibilityConcrete(boolean visible) {
        getListFragment().setLoadingState(visible);
        getGridFragment().setLoadingState(visible);
    }

    @Override
    public final void onEvent(BusEventSideMenuStateChanged sideMenuStateChanged) {
        super.onEvent(sideMenuStateChanged);
        sideMenuStateChanged(sideMenuStateChanged);
    }

    protected void sideMenuStateChanged(BusEventSideMenuStateChanged sideMenuStateChanged) {
        getFragmentMediator().hideKeyboard(getActivity());
    }

    @Override
    public void showSearchFailed() {
        // Loading state is cleared before the dialog; on retry the stored search preferences are
        // searched again, not the data passed to the failed search.
        setFragmentsVisibility(false);
        DefaultDialog.SimpleDialogContract dialogContract = new DefaultDialog.SimpleDialogContract() {
            @Override
            public void onPositiveButtonClicked() {
                SearchData searchPreferences = getSearchPreferences();
                searchPresenter.searchClicked(searchPreferences);
            }
        };
        getApplication().getDialogHelper().showFailedSearchResponse(dialogContract);
    }

    protected SearchData getSearchPreferences() {
        return getApplication().getPreferenceManager().getSearchPreferences();
    }

    /**
     * Maps a position through the index array, so position 1 holds SEARCH_GRID_TAB and yields a
     * grid fragment; an out-of-range position or an unknown id yields null.
     */
    public RefreshableUserSearchFragment createFragmentFroPosition(int position) {
        int[] pageIndexes = getPageIndexesArray();
        if (position < pageIndexes.length) {
            switch (pageIndexes[position]) {
                case SEARCH_LIST_TAB:
                    return createListFragment();
                case SEARCH_GRID_TAB:
                    return createGridFragment();
            }
        }
        return null;
    }

    @Override
    protected void initRightMenu() {
        super.initRightMenu();
        // The right drawer is set up by the base class first, so its container exists when the
        // params fragment is placed in it.
        initSearchCriteriasFragment();
    }

    protected void fastScrollToTop() {
        // currentTab is a position, so this scrolls whichever page is showing; a page the adapter
        // has not created yet is skipped.
        RefreshableUserSearchFragment currentFragment =
                ((RefreshableUserSearchFragment) adapter.getRegisteredFragment(currentTab));
        if (currentFragment != null) {
            currentFragment.fastScrollToTop();
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.search_title);
    }

    @Override
    public void refresh() {
        if (isFragmentsInit()) {
            refreshFragments();
        } else {
            // Retries through the pager's message queue until both pages exist; this path needs
            // the view, since pager is null after onDestroyView.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }

    }

    protected void refreshFragments() {
        getGridFragment().refresh();
        getListFragment().refresh();
    }

    protected SearchParamsFragment getSearchParamsFragment() {
        return findSearchParamsFragment();
    }

    protected SearchParamsFragment findSearchParamsFragment() {
        return (SearchParamsFragment) getFragmentManagerForSearchParams()
                .findFragmentByTag(getSearchCriteriasFragmentTag());
    }

    @Override
    public void showUsers(final List<Profile> users) {
        if (isFragmentsInit()) {
            setFragmentsData(users);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showUsers(users);
                }
            });
        }
    }

    protected void setFragmentsData(List<Profile> users) {
        getListFragment().setData(users);
        getGridFragment().setData(users);
    }

    @Override
    public void showProgress() {
        setProgressVisibility(true);
    }

    @Override
    public void hideProgress() {
        setProgressVisibility(false);
    }

    public void setOpenSearchParams(boolean openSearchParams) {
        isOpenedSearchParams = openSearchParams;
    }


    private void updateMassMessagePopup() {
        // The popup appears only for the bottom-dialog-with-popup flirt-cast type, only if the
        // manager has not marked it shown, and only if flirt bombs are allowed.
        if (FlirtCastAppearanceConfig.getFlirtCastType(getApplication())
                == FlirtCastAppearanceConfig.FlirtCastAppearance.BOTTOM_DIALOG_WITH_POPUP
                && !getApplication().getFlirtCastManager().isMassMessagePopopupShown()
                && getApplication().getFlirtCastManager().isFlirtBombAllowed()) {

            final FrameLayout massMessageContainer = getFloatPopupContainer();

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The popup layout is inflated into the activity-level container and attached at once;
            // the same container is the one hidden later.
            inflater.inflate(R.layout.float_popup_layout, getFloatPopupContainer(), true);

            Handler handler = new Handler();

            // Marked as shown before the timer starts, so later server actions do not inflate a
            // second copy.
            getApplication().getFlirtCastManager().setMassMessagePopopupShown(true);

            // The handler is bound to the calling thread's looper; after ten seconds the whole
            // container is set to GONE rather than having the inflated child removed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (massMessageContainer != null) {
                        massMessageContainer.setVisibility(View.GONE);
                    }
                }
            }, MASS_MESSAGE_POPUP_DELAY);
        }
    }


    /**
     * Both the search and the flirt-cast server actions lead to the same popup check.
     */
    public void onServerAction(SearchAction action) {
        updateMassMessagePopup();
    }

    public void onServerAction(SendFlirtcastAction action) {
        updateMassMessagePopup();
    }

    protected FrameLayout getFloatPopupContainer() {
        // Looked up in the activity's view hierarchy, not this fragment's, so the popup can sit
        // above the pager.
        return (FrameLayout) getActivity().findViewById(R.id.mass_message_notification_container);
    }

    @Override
    public String getLeftMenuItemId() {
        return "SEARCH";
    }

    @NonNull
    protected String getSearchCriteriasFragmentTag() {
        // Shared by placeSearchCriteriasFragment and findSearchParamsFragment so an existing
        // params fragment can be found again.
        return "search_criterias_fragment";
    }

    @Override
    public boolean hasRightDrawerMenu() {
        return true;
    }
}
