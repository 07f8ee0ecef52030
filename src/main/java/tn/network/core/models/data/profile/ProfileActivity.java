package tn.network.core.models.data.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The last activity of a user towards the current one: what it was, of which type and when.
 */
public class ProfileActivity {

    /**
     * Null for a kind not listed in Action.
     */
    @Expose
    private Action action;

    /**
     * Free text beside action, not checked against Action.
     */
    @Expose
    private String activityType;

    /**
     * Kept as the server's text; this class does not parse it.
     */
    @Expose
    private String time;

    @Expose
    private boolean isNew;

    public Action getAction() {
        return action;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getTime() {
        return time;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Kinds of activity.
     */
    public enum Action {
        @SerializedName("view")
        VIEW,
        @SerializedName("wink")
        WINK,
        @SerializedName("favourite")
        FAVOURITE,
        @SerializedName("mail")
        MAIL,
        @SerializedName("askFor")
        ASK_FOR
    }
}
