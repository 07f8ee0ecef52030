/*
 * Presenter factory that gives the BDU variant of the like-or-not presenter and inherits every
 * other factory method unchanged.
 */
package com.apps.sdk.mvp;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.mvp.likeornot.ILikeOrNotPresenter;
import com.apps.sdk.mvp.likeornot.LikeOrNotPresenterBDU;

public class PresenterInjectorBDU extends PresenterInjector {
    public PresenterInjectorBDU(DatingApplication application) {
        super(application);
    }

    @Override
    public ILikeOrNotPresenter createLikeOrNotPresenter() {
        return new LikeOrNotPresenterBDU(application);
    }
}
