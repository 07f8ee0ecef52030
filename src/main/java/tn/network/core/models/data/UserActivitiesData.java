package tn.network.core.models.data;

import com.google.gson.annotations.Expose;
import java.util.List;
import tn.network.core.models.data.profile.Profile;

/**
 * The users behind an activity list (views, winks, favourites, ask-for requests, blocked users),
 * each with its last activity.
 */
public class UserActivitiesData {

    /**
     * Null when the JSON has no "users" list; empty for an empty page.
     */
    @Expose
    private List<Profile> users;

    public List<Profile> getUsers() {
        return users;
    }
}
