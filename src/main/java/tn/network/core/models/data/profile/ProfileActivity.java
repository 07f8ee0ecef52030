package tn.network.core.models.data.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The last activity of a user towards the current one: what it was, of which type and when.
 */
public class ProfileActivity {

    @Expose
    private Action action;

    @Expose
    private String activityType;

    @Expose
    private String time;

    @Expose
    private boolean isNew;

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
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
