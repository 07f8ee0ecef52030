/*
 * Presenter factory that gives the LON variant of the like-or-not presenter and inherits every
 * other factory method unchanged.
 */
package com.apps.sdk.mvp;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.mvp.likeornot.ILikeOrNotPresenter;
import com.apps.sdk.mvp.likeornot.LikeOrNotPresenterLON;

public class PresenterInjectorLON extends PresenterInjector {
    public PresenterInjectorLON(DatingApplication application) {
        super(application);
    }

    @Override
    public ILikeOrNotPresenter createLikeOrNotPresenter() {
        return new LikeOrNotPresenterLON(application);
    }
}
