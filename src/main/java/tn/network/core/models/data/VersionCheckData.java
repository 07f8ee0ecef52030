package tn.network.core.models.data;

import com.google.gson.annotations.Expose;

/**
 * The answer to a version check: the lowest version code of the app the server still serves, and
 * the server's clock (seconds since the epoch).
 */
public class VersionCheckData {

    @Expose
    private int minVersion;

    @Expose
    private long serverTime;

    public int getMinVersion() {
        return minVersion;
    }

    /**
     * How many seconds the device clock is ahead of the server's (0 when the server sent no time).
     */
    public long getServerDelta() {
        // Zero or negative means the server sent no time.
        if (serverTime <= 0) {
            return 0;
        }
        // Both sides are in seconds: a device at 1010 s and a server at 1000 s give 10. The result
        // is negative when the device is behind.
        return System.currentTimeMillis() / 1000 - serverTime;
    }
}
