/*
 * BDU variant whose empty-view button opens search.
 */
package com.apps.sdk.ui.fragment.child;

public class ActivitiesListFragmentUFI extends ActivitiesListFragmentBDU {
    @Override
    protected void navigateAfterEmptyViewClick() {
        getFragmentMediator().showSearch();
    }
}
