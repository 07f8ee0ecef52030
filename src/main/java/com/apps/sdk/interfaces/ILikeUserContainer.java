/*
 * Contract for an object that is handed one WhoLikedMeUser to bind.
 */
package com.apps.sdk.interfaces;

import tn.network.core.models.data.WhoLikedMeUser;

public interface ILikeUserContainer {
    void bindLikedMeUser(WhoLikedMeUser whoLikedMeUser);
}
