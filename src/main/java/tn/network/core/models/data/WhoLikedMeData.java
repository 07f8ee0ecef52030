package tn.network.core.models.data;

import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * A page of the users who liked the current user.
 */
public class WhoLikedMeData {

    /**
     * Null when the JSON has no users list.
     */
    @Expose
    private List<WhoLikedMeUser> users;

    public List<WhoLikedMeUser> getUsers() {
        return users;
    }
}
