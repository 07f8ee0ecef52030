/*
 * Swipe presenter variant: the remarketing-banner check always answers false, and after each base
 * swipe it requests the advertising popup when a remarketing or Admob dialog is due, whether or
 * not a view is expanded.
 */
package com.apps.sdk.mvp.likeornot;

import com.apps.sdk.DatingApplication;

public class LikeOrNotPresenterBN extends LikeOrNotPresenter {


    public LikeOrNotPresenterBN(DatingApplication application) {
        super(application);
    }

    @Override
    protected void skipLikeAction(boolean like) {
        super.skipLikeAction(like);
        final boolean needToShowAdvertisingBannerPopup = needToShowRemarketingDialog() || needToShowAdmobDialog();
        showAdvertisingBannerPopup(needToShowAdvertisingBannerPopup);
    }

    @Override
    protected boolean needToAddRemarketingBannerToList(int position) {
        return false;
    }

}
