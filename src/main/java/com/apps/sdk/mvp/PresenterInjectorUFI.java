/*
 * Presenter factory that gives the UFI variant of the like-or-not presenter and inherits every
 * other factory method unchanged.
 */
package com.apps.sdk.mvp;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.mvp.likeornot.ILikeOrNotPresenter;
import com.apps.sdk.mvp.likeornot.LikeOrNotPresenterUFI;

public class PresenterInjectorUFI extends PresenterInjector {
    public PresenterInjectorUFI(DatingApplication application) {
        super(application);
    }

    @Override
    public ILikeOrNotPresenter createLikeOrNotPresenter() {
        return new LikeOrNotPresenterUFI(application);
    }
}
