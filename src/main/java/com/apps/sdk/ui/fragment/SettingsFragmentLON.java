/*
 * Sectioned settings variant that takes the activity's current-content slot on each resume while a
 * setting is open, and on back with no setting open, if the home page fragment is found by its
 * class tag, makes it current and passes the press to the activity.
 */
package com.apps.sdk.ui.fragment;

import com.apps.sdk.module.firstscreenaction.fragment.HomepageFragmentBase;

public class SettingsFragmentLON extends SettingsFragmentSectioned {

    @Override
    public void onResume() {
        super.onResume();
        if (getApplication().getUiConstructor().isSettingsFragmentEmbedded() && currentFragment != this && currentAction != null ) {
            previousContentFragment = mainActivity.getCurrentContentFragment();
            mainActivity.setCurrentContentFragment(this);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The tag is the home page class's canonical name; the cast requires that fragment to
        // extend HomepageFragmentBase.
        HomepageFragmentBase fragment = (HomepageFragmentBase) mainActivity.getSupportFragmentManager().findFragmentByTag(getFragmentMediator().getHomePageFragmentClass().getCanonicalName());
        if (currentAction == null && fragment != null) {
            mainActivity.setCurrentContentFragment(fragment);
            mainActivity.onBackPressed();
            return true;
        }
        return super.onBackPressed();
    }
}
