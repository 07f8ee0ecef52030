/*
 * Contract for the auth screen's controller: autologin requests plus start and stop hooks tied to
 * the fragment lifecycle.
 */
package com.apps.sdk.mvp.auth.presentor;

public interface IAuthController {
    void requestAutologin();
    void onFragmentStart();
    void onFragmentStop();
}
