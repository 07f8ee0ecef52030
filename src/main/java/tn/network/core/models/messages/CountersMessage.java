/*
 * Reads a socket notice that carries a fresh Profile.ActivityCounters block and returns it as is
 * through getCounters.
 */
package tn.network.core.models.messages;

import com.google.gson.annotations.Expose;
import tn.network.core.models.data.profile.Profile;

/**
 * New counts of unread activities.
 */
public class CountersMessage extends ServerMessage {

    @Expose
    private Profile.ActivityCounters counters;

    public Profile.ActivityCounters getCounters() {
        return counters;
    }
}
