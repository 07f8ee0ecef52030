package com.apps.sdk.events;

/**
 * Carries the result of a runtime permissions request from the activity to whoever asked.
 */
public class BusEventRequestPermissionsResult {

    private final int requestCode;
    private final String[] permissions;
    private final int[] grantResults;

    /**
     * The arrays are stored as passed, not copied, so later changes by the caller show through
     * getGrantResults.
     */
    public BusEventRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int[] getGrantResults() {
        return grantResults;
    }
}
