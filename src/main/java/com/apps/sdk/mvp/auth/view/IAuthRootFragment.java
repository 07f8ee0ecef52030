/*
 * View contract the auth controller drives: show the login form, start autologin, or play the
 * autologin animation.
 */
package com.apps.sdk.mvp.auth.view;

public interface IAuthRootFragment {
    void showLogin();
    void requestAutologin();
    void showAutologinAnimation();
}
