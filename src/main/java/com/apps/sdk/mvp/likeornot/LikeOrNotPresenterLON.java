/*
 * Presenter variant whose remarketing-banner check always answers false. onViewCreated skips the
 * base version: it loads users when the list is empty, otherwise rebinds the kept list, and shows
 * the loading view either way.
 */
package com.apps.sdk.mvp.likeornot;

import com.apps.sdk.DatingApplication;

public class LikeOrNotPresenterLON extends LikeOrNotPresenter {

    public LikeOrNotPresenterLON(DatingApplication application) {
        super(application);
    }

    @Override
    public void onViewCreated(LikeOrNotView likeOrNotView) {
        this.likeOrNotView = likeOrNotView;
        if (likeOrNotUsers.size() == 0) {
            loadMoreUsers();
        } else {
            likeOrNotView.bindUsers(likeOrNotUsers);
        }
        setLoadingViewVisibility(true);
    }

    @Override
    protected boolean needToAddRemarketingBannerToList(int position) {
        return false;
    }
}
