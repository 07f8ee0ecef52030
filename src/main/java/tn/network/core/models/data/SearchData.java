package tn.network.core.models.data;

import com.google.gson.annotations.Expose;
import java.util.List;
import tn.network.core.models.data.payment.BehaviourBannerData;
import tn.network.core.models.data.profile.Profile;

/**
 * A page of search results, with the payment banner of the search and the flirtcast form when the
 * server offers one.
 */
public class SearchData {

    @Expose
    private List<Profile> users;

    /**
     * Null when the search comes without a payment banner.
     */
    @Expose
    private BehaviourBannerData behaviourBanner;

    /**
     * Null unless the server offers a flirtcast form.
     */
    @Expose
    private FlirtcastForm flirtcastForm;

    public List<Profile> getUsers() {
        return users;
    }

    public void setUsers(List<Profile> users) {
        this.users = users;
    }

    public BehaviourBannerData getBehaviourBanner() {
        return behaviourBanner;
    }

    public FlirtcastForm getFlirtcastForm() {
        return flirtcastForm;
    }

    /**
     * The messages a flirtcast can be sent with.
     */
    public static class FlirtcastForm {

        /**
         * The texts the user can choose from; null when the form lists none.
         */
        @Expose
        private List<String> messages;

        public List<String> getMessages() {
            return messages;
        }
    }
}
