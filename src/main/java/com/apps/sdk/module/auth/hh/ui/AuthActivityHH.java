package com.apps.sdk.module.auth.hh.ui;

import com.apps.sdk.ui.activity.AuthActivity;

/**
 * The auth screen of the geo app and its launcher; the auth fragment comes from the app's fragment
 * mediator.
 */
public class AuthActivityHH extends AuthActivity {
}
