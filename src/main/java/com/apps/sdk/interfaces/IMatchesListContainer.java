/*
 * Contract for an object that receives a whole list of MatchesUser entries.
 */
package com.apps.sdk.interfaces;

import java.util.List;

import tn.network.core.models.data.MatchesUser;

public interface IMatchesListContainer {
    void setMatches(List<MatchesUser> matchesList);
}
