/*
 * Variant of the base search screen in which opening the search-params panel also switches off the
 * quick-return header behaviour on pageIndicator, and closing it switches that behaviour back on.
 * Both methods then invalidate the options menu. Side-menu changes close the panel, and onStart
 * and onStop lock the right drawer and toggle gesture-drawer listening, as in the other variants.
 */
package com.apps.sdk.module.search.main.search.bn;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventChangeGestureDrawerListeningState;
import com.apps.sdk.events.BusEventSideMenuStateChanged;
import com.apps.sdk.module.auth.bn.ui.MainActivityBN;
import com.apps.sdk.module.search.params.SearchParamsBottomFragment;
import com.apps.sdk.ui.behaviours.QuickReturnHeaderBehavior;

public class SearchFragmentMain extends com.apps.sdk.ui.fragment.SearchFragmentMain {
    @Override
    public void openRightMenu() {
        ((SearchParamsBottomFragment) findSearchParamsFragment()).show();
        ((QuickReturnHeaderBehavior) ((CoordinatorLayout.LayoutParams) pageIndicator.getLayoutParams()).getBehavior()).setEnabled(false);
        // After the panel is shown and the header behaviour disabled, pending search requests are
        // cancelled while criteria are edited.
        getApplication().getSearchManager().cancelSearchRequests();
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void closeRightMenu() {
        ((SearchParamsBottomFragment) findSearchParamsFragment()).hide();
        // Closing works even when pageIndicator is missing; when it is present, the header
        // behaviour switched off in openRightMenu is restored.
        if(pageIndicator!=null) {
            ((QuickReturnHeaderBehavior) ((CoordinatorLayout.LayoutParams) pageIndicator.getLayoutParams()).getBehavior()).setEnabled(true);
        }
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    protected void closeSearchParams() {
        closeRightMenu();
    }

    @Override
    protected boolean isSearchParamsOpened() {
        // Counts as open only if the params fragment exists and its view is visible.
        return findSearchParamsFragment() != null && ((SearchParamsBottomFragment) findSearchParamsFragment()).isViewVisible();
    }

    @Override
    protected void sideMenuStateChanged(BusEventSideMenuStateChanged stateChangedEvent) {
        super.sideMenuStateChanged(stateChangedEvent);
        // A visible main left menu forces the params panel closed.
        if (getApplication().getLeftMenuManager().isMainMenuVisible()) {
            closeRightMenu();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivityBN)getActivity()).getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        // With the right drawer locked closed on the line above, gesture-drawer listening is
        // turned off while this screen is started.
        getEventBus().post(new BusEventChangeGestureDrawerListeningState(false));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Re-enables the gesture listening that onStart turned off.
        getEventBus().post(new BusEventChangeGestureDrawerListeningState(true));
    }

    @Override
    protected int getSearchCriteriasContainerId() {
        return R.id.search_criterias_container;
    }
}
