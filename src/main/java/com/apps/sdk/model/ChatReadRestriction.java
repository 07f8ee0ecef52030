/*
 * Read restriction levels that can be looked up by integer ordinal.
 */
package com.apps.sdk.model;

public enum ChatReadRestriction {
    FREE, SIMPLE, PHOTO, VIDEO
    ;
    private final static ChatReadRestriction[] values = ChatReadRestriction.values();

    /**
     * Index 0 gives FREE and 3 gives VIDEO, read from a cached copy of values().
     */
    public static ChatReadRestriction fromOrdinal(int ordinal) {
        return values[ordinal];
    }
}
