/*
 * Pairs the profile of a user who liked the current one with the like's time and unread flag. Id
 * and name come from the profile, so two entries with the same profile id are equal and hash
 * alike.
 */
package tn.network.core.models.data;

import java.util.Date;
import tn.network.core.models.data.profile.Profile;

/**
 * A user who liked the current user, and when; read by WhoLikeMeUserDeserializer.
 */
public class WhoLikedMeUser {

    private Profile profile;

    private Date time;

    private boolean unread;

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getId() {
        return profile == null ? null : profile.getId();
    }

    public String getName() {
        return profile == null ? null : profile.getLogin();
    }

    @Override
    public boolean equals(Object o) {
        // An entry without a profile or profile id is equal only to itself, because the null check
        // on getId fails.
        return this == o || o instanceof WhoLikedMeUser && getId() != null && getId().equals(((WhoLikedMeUser) o).getId());
    }

    @Override
    public int hashCode() {
        // Uses the same id as equals, so equal entries share a hash. All id-less entries hash to
        // 0.
        return getId() != null ? getId().hashCode() : 0;
    }
}
