/*
 * Pairs a mutual-like profile with its unread flag; identity in sets and lists goes by the profile
 * id.
 */
package tn.network.core.models.data;

import tn.network.core.models.data.profile.Profile;

/**
 * A mutual like; read by MatchesUserDeserializer, which builds the profile from the same JSON.
 */
public class MatchesUser {

    private Profile profile;

    private boolean unread;

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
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

    @Override
    public boolean equals(Object o) {
        // Equal when the profile ids match, e.g. two entries for id "42" with different unread
        // flags; an entry with a null id equals only itself.
        return this == o || o instanceof MatchesUser && getId() != null && getId().equals(((MatchesUser) o).getId());
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashCode consistent with equals.
        return getId() != null ? getId().hashCode() : 0;
    }
}
