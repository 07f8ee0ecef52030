package tn.network.core.models.data.funnel;

import com.google.gson.annotations.Expose;

/**
 * The registration funnel: the user's attributes to confirm, the default search parameters and
 * their labels. Sent back whole to finish the funnel.
 */
public class FunnelData {

    @Expose
    private UserAttributes userAttributes;

    @Expose
    private DefaultSearchParams defaultSearchParams;

    /**
     * Titles for the ids in defaultSearchParams, see FunnelLabels.
     */
    @Expose
    private FunnelLabels labels;

    public UserAttributes getUserAttributes() {
        return userAttributes;
    }

    public DefaultSearchParams getDefaultSearchParams() {
        return defaultSearchParams;
    }

    public FunnelLabels getLabels() {
        return labels;
    }

    /**
     * The attributes the funnel asks for.
     */
    public static class UserAttributes {

        @Expose
        private String screenname;

        /**
         * Only the screen name can be set here; the rest of the funnel goes back as it came.
         */
        public void setScreenname(String screenname) {
            this.screenname = screenname;
        }
    }
}
