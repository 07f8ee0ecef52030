/*
 * Presenter contract for a like-or-skip card screen: lifecycle and saved-state hooks plus the like
 * and skip actions.
 */
package com.apps.sdk.mvp.likeornot;

import android.os.Bundle;

public interface ILikeOrNotPresenter {

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onViewCreated(LikeOrNotView view);

    void onSaveInstanceState(Bundle outState);

    void onLikeAction();

    void onSkipAction();
}
