/*
 * Callback that receives the Profile of the user who was clicked.
 */
package com.apps.sdk.interfaces;

import tn.network.core.models.data.profile.Profile;

public interface UserClickListener {
    void onUserClick(Profile profile);
}
