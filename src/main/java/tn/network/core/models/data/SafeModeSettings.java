package tn.network.core.models.data;

import com.google.gson.annotations.Expose;

/**
 * The safe-mode setting of the current user: whether it may be changed and its current mode.
 */
public class SafeModeSettings {

    @Expose
    private boolean available;

    @Expose
    private SafeMode mode;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public SafeMode getMode() {
        return mode;
    }

    public void setMode(SafeMode mode) {
        this.mode = mode;
    }
}
