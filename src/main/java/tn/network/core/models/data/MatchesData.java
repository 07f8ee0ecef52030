/*
 * Holds the mutual-like users of one answer; users stays null when the JSON lacks it.
 */
package tn.network.core.models.data;

import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * The list of mutual likes.
 */
public class MatchesData {

    @Expose
    private List<MatchesUser> users;

    public List<MatchesUser> getUsers() {
        return users;
    }
}
