/*
 * Models notification preferences as two channels, push and email, each holding five on/off states
 * that Gson maps from keys such as "Matches" and values "1" or "0". Callers can take a deep copy
 * with clone, change single states through the boolean setters, and compare instances with equals.
 * Equality cascades from the outer object through both channels down to the five enum fields.
 */
package tn.network.core.models.data.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationSubscriptionsData implements Cloneable {

    @Expose
    private Subscriptions subscriptions;

    public Subscriptions getSubscriptions() {
        return subscriptions;
    }

    @Override
    public NotificationSubscriptionsData clone() {
        NotificationSubscriptionsData data = new NotificationSubscriptionsData();
        data.subscriptions = new Subscriptions();
        data.subscriptions.push = new Subscription(subscriptions.push.siteActivity, subscriptions.push.matches, subscriptions.push.siteOffers,
                subscriptions.push.partnerSitesOffers, subscriptions.push.serviceAlerts);
        data.subscriptions.email = new Subscription(subscriptions.email.siteActivity, subscriptions.email.matches, subscriptions.email.siteOffers,
                subscriptions.email.partnerSitesOffers, subscriptions.email.serviceAlerts);
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationSubscriptionsData that = (NotificationSubscriptionsData) o;

        // A null subscriptions on this side gives false even when the other side is null too; only
        // the identity check above returns true in that case.
        return subscriptions != null && subscriptions.equals(that.subscriptions);

    }

    /**
     * Gson reads "1" as ENABLED and "0" as DISABLED and writes them back the same way.
     */
    public enum SubscriptionState {
        @SerializedName("1") ENABLED,
        @SerializedName("0") DISABLED;

        public boolean isEnabled() {
            return this == ENABLED;
        }
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing
     * NotificationSubscriptionsData, which is how clone creates one.
     */
    public class Subscriptions {
        @Expose
        Subscription push;
        @Expose
        Subscription email;

        public Subscription getPush() {
            return push;
        }

        public Subscription getEmail() {
            return email;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Subscriptions that = (Subscriptions) o;

            // A null channel on this side makes the objects unequal, so both push and email must
            // be present for equality to hold.
            if (push == null || !push.equals(that.push)) return false;
            return email != null && email.equals(that.email);

        }
    }

    public class Subscription {
        @Expose @SerializedName("On site activity")
        SubscriptionState siteActivity;
        @Expose @SerializedName("Matches")
        SubscriptionState matches;
        @Expose @SerializedName("Site offers")
        SubscriptionState siteOffers;
        @Expose @SerializedName("Partner sites offers")
        SubscriptionState partnerSitesOffers;
        @Expose @SerializedName("Service alerts")
        SubscriptionState serviceAlerts;

        public Subscription() {}

        public Subscription(SubscriptionState siteActivity, SubscriptionState matches, SubscriptionState siteOffers,
                            SubscriptionState partnerSitesOffers, SubscriptionState serviceAlerts) {
            this.siteActivity = siteActivity;
            this.matches = matches;
            this.siteOffers = siteOffers;
            this.partnerSitesOffers = partnerSitesOffers;
            this.serviceAlerts = serviceAlerts;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Subscription that = (Subscription) o;

            if (siteActivity != that.siteActivity) return false;
            if (matches != that.matches) return false;
            if (siteOffers != that.siteOffers) return false;
            if (partnerSitesOffers != that.partnerSitesOffers) return false;
            return serviceAlerts == that.serviceAlerts;
        }

        public SubscriptionState getSiteActivity() {
            return siteActivity;
        }

        /**
         * Each boolean setter stores ENABLED for true and DISABLED for false, so a state set this
         * way is never null afterwards.
         */
        public void setSiteActivity(boolean isActive) {
            this.siteActivity = isActive ? SubscriptionState.ENABLED : SubscriptionState.DISABLED;
        }

        public SubscriptionState getMatches() {
            return matches;
        }

        public void setMatches(boolean isActive) {
            this.matches = isActive ? SubscriptionState.ENABLED : SubscriptionState.DISABLED;
        }

        public SubscriptionState getSiteOffers() {
            return siteOffers;
        }

        public void setSiteOffers(boolean isActive) {
            this.siteOffers = isActive ? SubscriptionState.ENABLED : SubscriptionState.DISABLED;
        }

        public SubscriptionState getPartnerSitesOffers() {
            return partnerSitesOffers;
        }

        public void setPartnerSitesOffers(boolean isActive) {
            this.partnerSitesOffers = isActive ? SubscriptionState.ENABLED : SubscriptionState.DISABLED;
        }

        public SubscriptionState getServiceAlerts() {
            return serviceAlerts;
        }

        public void setServiceAlerts(boolean isActive) {
            this.serviceAlerts = isActive ? SubscriptionState.ENABLED : SubscriptionState.DISABLED;
        }
    }
}
