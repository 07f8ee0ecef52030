package tn.network.core.models.data;

import com.google.gson.annotations.Expose;

/**
 * The safe-mode setting of the current user: whether it may be changed and its current mode.
 */
public class SafeModeSettings {

    @Expose
    private boolean available;

    /**
     * Null when the JSON omits it or sends a name SafeMode does not know.
     */
    @Expose
    private SafeMode mode;

    public boolean isAvailable() {
        return available;
    }

    public SafeMode getMode() {
        return mode;
    }
}
