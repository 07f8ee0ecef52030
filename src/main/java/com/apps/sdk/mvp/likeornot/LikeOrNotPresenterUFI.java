/*
 * Presenter variant that requests the advertising popup after every base swipe when a remarketing
 * or Admob dialog is due. On view creation it loads or rebinds users, hides the empty view and
 * shows the loading view, without calling the base onViewCreated.
 */
package com.apps.sdk.mvp.likeornot;

import com.apps.sdk.DatingApplication;

public class LikeOrNotPresenterUFI extends LikeOrNotPresenter {

    public LikeOrNotPresenterUFI(DatingApplication application) {
        super(application);
    }

    @Override
    protected void skipLikeAction(boolean like) {
        super.skipLikeAction(like);
        final boolean needToShowAdvertisingBannerPopup = needToShowRemarketingDialog() || needToShowAdmobDialog();
        showAdvertisingBannerPopup(needToShowAdvertisingBannerPopup);
    }

    @Override
    public void onViewCreated(LikeOrNotView likeOrNotView) {
        this.likeOrNotView = likeOrNotView;
        if (likeOrNotUsers.size() == 0) {
            loadMoreUsers();
        } else {
            likeOrNotView.bindUsers(likeOrNotUsers);
        }
        setEmptyViewVisibility(false);
        setLoadingViewVisibility(true);
    }

    /**
     * Both banner kinds are held back while Admob is enabled; otherwise the base rule decides.
     */
    @Override
    protected boolean needToAddRemarketingBannerToList(int position) {
        return !application.getPaymentManager().isAdmobEnabled() && super.needToAddRemarketingBannerToList(position);
    }

    @Override
    protected boolean needToAddPaymentBannerToList(int position) {
        return !application.getPaymentManager().isAdmobEnabled() && super.needToAddPaymentBannerToList(position);
    }
}
