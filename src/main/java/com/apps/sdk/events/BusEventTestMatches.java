/*
 * Wraps one int match count that is set in the constructor and cannot change afterwards, because
 * there is no setter.
 */
package com.apps.sdk.events;

public class BusEventTestMatches {
    private int matchesCount;

    public BusEventTestMatches(int matchesCount) {
        this.matchesCount = matchesCount;
    }

    public int getMatchesCount() {
        return matchesCount;
    }
}
