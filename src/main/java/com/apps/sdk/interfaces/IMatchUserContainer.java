/*
 * Contract for an object that is handed one MatchesUser to bind.
 */
package com.apps.sdk.interfaces;

import tn.network.core.models.data.MatchesUser;

public interface IMatchUserContainer {
    void bindMatchUser(MatchesUser item);
}
