/*
 * Callback that receives a Profile after that profile has been modified.
 */
package com.apps.sdk.interfaces;

import tn.network.core.models.data.profile.Profile;

public interface ProfileChangeListener {
    void onProfileModified(Profile profile);
}
