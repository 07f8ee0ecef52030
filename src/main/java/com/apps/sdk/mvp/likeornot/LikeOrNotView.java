/*
 * Calls a like-or-not presenter makes on its screen: empty and loading views, binding the card
 * list, opening payment.
 */
package com.apps.sdk.mvp.likeornot;

import java.util.List;

import tn.network.core.models.data.ILikeOrNotObject;

public interface LikeOrNotView {

    public void setEmptyViewVisibility(boolean isVisible);

    public void bindUsers(List<ILikeOrNotObject> users);

    public void setLoadingViewVisibility(boolean isVisible);

    public void showPaymentPage();
}
