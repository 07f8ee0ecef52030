/*
 * Contract for an object that is handed one Profile to bind.
 */
package com.apps.sdk.interfaces;

import tn.network.core.models.data.profile.Profile;

public interface IUserContainer {
    void bindUser(Profile profile);
}
