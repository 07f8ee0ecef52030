/*
 * Presenter factory that overrides the like-or-not factory but still returns the base
 * LikeOrNotPresenter, matching the parent's result.
 */
package com.apps.sdk.mvp;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.mvp.likeornot.ILikeOrNotPresenter;
import com.apps.sdk.mvp.likeornot.LikeOrNotPresenter;

public class PresenterInjectorBN extends PresenterInjector {
    public PresenterInjectorBN(DatingApplication application) {
        super(application);
    }

    @Override
    public ILikeOrNotPresenter createLikeOrNotPresenter() {
        return new LikeOrNotPresenter(application);
    }
}
