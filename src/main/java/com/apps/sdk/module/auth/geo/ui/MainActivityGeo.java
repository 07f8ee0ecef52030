package com.apps.sdk.module.auth.geo.ui;

import com.apps.sdk.ui.activity.MainActivity;

/**
 * The main screen of the geo app (everything after login); its content comes from the app's
 * fragment mediator.
 */
public class MainActivityGeo extends MainActivity {
}
