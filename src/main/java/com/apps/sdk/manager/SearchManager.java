/*
 * Keeps two paged people-search result lists, a regular search and a nearby search, each with its
 * own accumulated profiles, last query, awaited query and more-pages flag. Callers start a query
 * with requestNewSearch or requestNewSearchNearby, which reset that list, then page with
 * loadNextPage or loadNextPageNearby. Requests go to the network manager, and completed
 * SearchAction results come back through onServerAction, which appends only responses whose tag
 * matches the awaited query. Login triggers a funnel request whose default search parameters are
 * clamped and written to preferences; logout clears both lists and the stored preferences.
 * Outcomes are announced as event-bus posts and through an optional SearchUpdateListener.
 */
package com.apps.sdk.manager;

import android.content.Context;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.events.BusEventPaymentSuccess;
import com.apps.sdk.events.BusEventSearchFailed;
import com.apps.sdk.events.BusEventSearchGenderChanged;
import com.apps.sdk.events.BusEventSearchNearbyFailed;
import com.apps.sdk.events.BusEventSearchParamsUpdate;
import com.apps.sdk.events.BusEventSomethingWentWrong;
import com.apps.sdk.events.BusEventUsersSearchNearbyType;
import com.apps.sdk.events.BusEventUsersSearchType;
import com.apps.sdk.model.SearchData;
import com.apps.sdk.model.payment.PaymentZone;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.funnel.DefaultSearchParams;
import tn.network.core.models.data.payment.BehaviourBannerData;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.FunnelAction;
import tn.phoenix.api.actions.SearchAction;
import tn.phoenix.api.actions.SearchNearbyAction;

public class SearchManager {

    /**
     * Age bounds used to clamp default search ages and the age ranges computed from the current
     * user.
     */
    public static final int MIN_AGE = 18;
    public static final int MAX_AGE = 70;
    public static final int MIN_DISTANCE = 1;
    public static final int MAX_DISTANCE = 50;

    /**
     * Page size returned by getSearchPageSize; TOP_USERS_COUNT caps the lists built by
     * getCurrentTopOnlineUsers and getCurrentTopUsersWithVideo.
     */
    public static final int USERS_PER_PAGE = 48;
    public static final int TOP_USERS_COUNT = 10;

    protected DatingApplication application;

    /**
     * Regular-search state: accumulated profiles, the query that later pages reuse, the query
     * awaiting a response (null when none), and whether another page may be asked for.
     */
    private List<Profile> searchItems = new ArrayList<>();
    private SearchData lastSearchData = new SearchData();
    private SearchData requestedSearchData;
    private boolean loadNextPageAvailable = true;

    /**
     * Nearby-search state, kept in parallel with the regular fields above and never shared with
     * them.
     */
    private List<Profile> searchNearbyItems = new ArrayList<>();
    private SearchData lastSearchNearbyData = new SearchData();
    private SearchData requestedSearchNearbyData;
    private boolean loadNextNearbyPageAvailable = true;

    /**
     * Search banner payment offer from the latest successful search response of either kind;
     * cleared by either cache reset and by a payment success.
     */
    private PaymentVariantData searchPaymentAction;
    private EventBus eventBus;
    private boolean newRequestSent;
    private boolean newNearbyRequestSent;
    /**
     * Scratch holder for default parameters built from a funnel response; it is set back to null
     * as soon as they are stored.
     */
    private SearchData defaultSearchParams;
    private SearchUpdateListener searchUpdateListener;

    /**
     * Takes the application object from any context, registers this instance's onServerAction
     * handlers with the network manager and subscribes to payment, login and logout events.
     */
    public SearchManager(Context context) {
        application = (DatingApplication) context.getApplicationContext();

        application.getNetworkManager().registerServerActions(this);
        eventBus = application.getEventBus();
        eventBus.register(this, BusEventPaymentSuccess.class, BusEventLogin.class, BusEventLogout.class);
    }

    /**
     * Asks for funnel data flagged for default search parameters; onServerAction(FunnelAction)
     * accepts only responses carrying that flag.
     */
    public void onEvent(BusEventLogin e) {
        FunnelAction funnelAction = new FunnelAction();
        funnelAction.setForDefaultSearchParams(true);
        application.getNetworkManager().executePhoenixAction(funnelAction);
    }

    /**
     * Logout wipes both result lists and the stored search preferences, so the next user starts
     * from empty state.
     */
    public void onEvent(BusEventLogout e) {
        resetSearchCache();
        resetSearchNearbyCache();
        application.getPreferenceManager().clearSearchPreferences();
    }

    /**
     * Only regular-search paging is re-enabled here; the nearby paging flag is left as it was.
     */
    public void onEvent(BusEventPaymentSuccess e) {
        setLoadNextPageAvailable(true);
        searchPaymentAction = null;
    }

    /**
     * Resets the list, the new-request flag, the paging flag and the payment offer; the awaited
     * query is not touched here.
     */
    protected void resetSearchCache() {
        searchItems.clear();
        newRequestSent = false;
        loadNextPageAvailable = true;
        searchPaymentAction = null;
    }

    protected void resetSearchNearbyCache() {
        searchNearbyItems.clear();
        newNearbyRequestSent = false;
        loadNextNearbyPageAvailable = true;
        searchPaymentAction = null;
    }

    /**
     * Repeats the last query, and the response is appended to the existing list. Nothing is sent
     * once an empty page or an error has turned paging off.
     */
    public void loadNextPage() {
        if (!loadNextPageAvailable) {
            return;
        }
        requestSearch(lastSearchData);
    }

    public void loadNextPageNearby() {
        if (!loadNextNearbyPageAvailable) {
            return;
        }
        requestSearchNearby(lastSearchNearbyData);
    }

    /**
     * Order matters: the reset clears newRequestSent, so the flag has to be set after it and
     * before the request goes out.
     */
    public void requestNewSearch(SearchData searchData) {
        resetSearchCache();
        newRequestSent = true;
        requestSearch(searchData);
    }

    public void requestNewSearchNearby(SearchData searchData) {
        resetSearchNearbyCache();
        newNearbyRequestSent = true;
        requestSearchNearby(searchData);
    }

    /**
     * Acts only on successful funnel responses that are not screen-name changes and were flagged
     * for default search parameters.
     */
    protected void onServerAction(FunnelAction a) {
        if (a.isSuccess() && !a.isScreenNameChange()) {
            if (!a.isForDefaultSearchParams()) {
                return;
            }
            if (a.getResponse().getData() == null) {
                return;
            }

            DefaultSearchParams defaultSearchParams = a.getResponse().getData().getDefaultSearchParams();

            if (defaultSearchParams != null) {
                this.defaultSearchParams = new SearchData();

                // any gender other than FEMALE is treated as MALE
                Gender gender = (defaultSearchParams.getGender() == Gender.FEMALE) ? Gender.FEMALE : Gender.MALE;
                this.defaultSearchParams.setGender(gender);
                // Age bounds are clamped to the allowed range, e.g. a server range of 16 to 99
                // becomes 18 to 70.
                this.defaultSearchParams.setStartAge(Math.max(defaultSearchParams.getAgeFrom(), MIN_AGE));
                this.defaultSearchParams.setEndAge(Math.min(defaultSearchParams.getAgeTo(), MAX_AGE));
                this.defaultSearchParams.setLocation(defaultSearchParams.getLocationInput());
                this.defaultSearchParams.setCountryCode(defaultSearchParams.getCountry());
                // The server distance is narrowed to int by the cast.
                this.defaultSearchParams.setDistance((int) defaultSearchParams.getDistance());
            }

            // The same parameters seed both the regular and nearby preferences; when the response
            // carries no default parameters the field is still null here and null is what gets
            // passed on.
            application.getPreferenceManager().setSearchPreferencesAfterLogin(this.defaultSearchParams);
            application.getPreferenceManager().setSearchNearbyPreferences(this.defaultSearchParams);

            this.defaultSearchParams = null;

            application.getEventBus().post(new BusEventSearchParamsUpdate());
        }
    }

    /**
     * newRequestSent is true from requestNewSearch until a reset or setNewRequestSent clears it;
     * responses never change it.
     */
    public boolean isNewRequestSent() {
        return newRequestSent;
    }

    public boolean isNewNearbyRequestSent() {
        return newNearbyRequestSent;
    }

    public void setNewRequestSent(boolean newRequestSent) {
        this.newRequestSent = newRequestSent;
    }

    public void setNewNearbyRequestSent(boolean newNearbyRequestSent) {
        this.newNearbyRequestSent = newNearbyRequestSent;
    }

    /**
     * BusEventSearchGenderChanged is posted only when the last query had a gender and the new
     * query's gender differs; a last query with no gender posts nothing.
     */
    protected void requestSearch(SearchData searchData) {
        if (this.lastSearchData != null && this.lastSearchData.getGender() != null
                && !this.lastSearchData.getGender().equals(searchData.getGender())) {
            application.getEventBus().post(new BusEventSearchGenderChanged());
        }
        application.getNetworkManager().requestUserSearch(searchData);

        // lastSearchData takes the getClone result used for later pages, while requestedSearchData
        // keeps the caller's object, which response tags are compared against.
        this.lastSearchData = searchData.getClone();
        this.requestedSearchData = searchData;
    }

    protected void requestSearchNearby(SearchData searchData) {
        application.getNetworkManager().requestUserSearchNearby(searchData);

        this.lastSearchNearbyData = searchData.getClone();
        this.requestedSearchNearbyData = searchData;
    }

    /**
     * A null awaited query means nothing is pending or cancelSearchRequests ran, so the response
     * is dropped without touching the paging flag.
     */
    private void processUsersReceived(List<Profile> newUsers, Throwable exception, Object tag) {
        if (requestedSearchData == null) {
            return;
        }

        // An error or an empty page stops paging; e.g. a 48-profile page keeps it on, while a
        // 0-profile page turns it off until a reset or setLoadNextPageAvailable.
        loadNextPageAvailable = (exception == null && !newUsers.isEmpty());

        // A response for an older query, whose tag no longer equals the awaited one, still updates
        // the paging flag and clears the wait but adds no profiles.
        boolean requestCorresponds = requestedSearchData.equals((SearchData) tag) & (exception == null);
        if (requestCorresponds) {
            processFoundUsers(newUsers);
        }

        // Clearing the wait here is what lets canLoadNextPage return true again.
        requestedSearchData = null;
    }

    /**
     * Nearby counterpart of processUsersReceived, applying the same drop, paging and tag rules to
     * the nearby fields.
     */
    private void processNearbyUsersReceived(List<Profile> newUsers, Throwable exception, Object tag) {
        if (requestedSearchNearbyData == null) {
            return;
        }

        loadNextNearbyPageAvailable = (exception == null && !newUsers.isEmpty());

        boolean requestCorresponds = requestedSearchNearbyData.equals((SearchData) tag) & (exception == null);
        if (requestCorresponds) {
            processFoundNearbyUsers(newUsers);
        }

        requestedSearchNearbyData = null;
    }

    /**
     * Handles both search kinds, telling nearby results apart by their SearchNearbyAction type. On
     * success the banner offer is replaced or cleared before the results are routed, and the
     * listener is told after routing, even when the response was dropped.
     */
    public void onServerAction(SearchAction a) {
        if (a.isSuccess()) {
            List<Profile> receivedUsers = a.getResponse().getData().getUsers();

            BehaviourBannerData bannerData = a.getResponse().getData().getBehaviourBanner();
            // The offer is tagged with the search payment zone; a response without a search banner
            // clears any previous offer.
            if (bannerData != null && bannerData.getSearchBanner() != null) {
                searchPaymentAction = bannerData.getSearchBanner();
                searchPaymentAction.setVia(PaymentZone.SEARCH.getPhoenixZone());
            } else {
                searchPaymentAction = null;
            }

            if (a instanceof SearchNearbyAction) {
                processNearbyUsersReceived(receivedUsers, a.getException(), a.getTag());
            } else {
                processUsersReceived(receivedUsers, a.getException(), a.getTag());
            }

            if (searchUpdateListener != null) {
                searchUpdateListener.onSuccess();
            }
        } else {
            // The list matching the action type is checked. An empty list gets the
            // screen-level failure event; a list that already has results gets only a generic
            // error.
            if ((a instanceof SearchNearbyAction ? searchNearbyItems : searchItems).isEmpty()) {
                if (a instanceof SearchNearbyAction) {
                    eventBus.post(new BusEventSearchNearbyFailed());
                } else {
                    eventBus.post(new BusEventSearchFailed());
                }
            } else {
                eventBus.post(new BusEventSomethingWentWrong());
            }

            if (searchUpdateListener != null) {
                searchUpdateListener.onFailed();
            }
        }
    }

    public PaymentVariantData getSearchPaymentAction() {
        return searchPaymentAction;
    }

    public void setSearchPaymentAction(PaymentVariantData action) {
        this.searchPaymentAction = action;
    }

    /**
     * Appends rather than replaces, so each accepted page extends the list callers read;
     * requestNewSearch is what empties it.
     */
    protected void processFoundUsers(List<Profile> users) {
        searchItems.addAll(users);

        application.getEventBus().post(new BusEventUsersSearchType());
    }

    protected void processFoundNearbyUsers(List<Profile> users) {
        searchNearbyItems.addAll(users);

        application.getEventBus().post(new BusEventUsersSearchNearbyType());
    }

    /**
     * True only when no regular query is awaited and paging is still on.
     */
    public boolean canLoadNextPage() {
        return (requestedSearchData == null && loadNextPageAvailable);
    }

    public void setLoadNextPageAvailable(boolean loadNextPageAvailable) {
        this.loadNextPageAvailable = loadNextPageAvailable;
    }

    public void setLoadNextNearbyPageAvailable(boolean loadNextNearbyPageAvailable) {
        this.loadNextNearbyPageAvailable = loadNextNearbyPageAvailable;
    }

    /**
     * Returns the field itself, so later pages and resets change the list callers already hold.
     */
    public List<Profile> getFoundUsers() {
        return searchItems;
    }

    public List<Profile> getFoundNearbyUsers() {
        return searchNearbyItems;
    }

    /**
     * Replaces the list object itself; later appends and clears act on the list passed in.
     */
    public void setSearchItems(List<Profile> searchItems) {
        this.searchItems = searchItems;
    }

    public void setSearchNearbyItems(List<Profile> nearbyItems) {
        this.searchNearbyItems = nearbyItems;
    }

    /**
     * Only the regular search is cancelled, and its pending response will then be ignored.
     */
    public void cancelSearchRequests() {
        requestedSearchData = null;
    }

    /**
     * Suggested lower age bound: the user's age plus a target-gender offset, floored at MIN_AGE.
     * E.g. age 30 looking for men gives 25; looking for women gives 10, raised to 18. Users over
     * MAX_AGE get MIN_AGE, and with no current user MIN_AGE is returned.
     */
    public int getMinAgeInRange() {
        Profile user = application.getUserManager().getCurrentUser();
        if (user == null) {
            return MIN_AGE;
        }

        Gender targetGender = getTargetGender();

        int minAge;
        int userAge = user.getAge();
        if (userAge > MAX_AGE) {
            minAge = MIN_AGE;
        } else {
            int PRESET_MIN_AGE_OFFSET = targetGender.equals(Gender.MALE) ? MIN_AGE_OFFSET_MAN : MIN_AGE_OFFSET_WOMAN;
            minAge = userAge + PRESET_MIN_AGE_OFFSET;
        }
        minAge = Math.max(minAge, MIN_AGE);

        return minAge;
    }

    /**
     * Suggested upper age bound: the user's age plus an offset, capped at MAX_AGE. E.g. age 30
     * gives 45 for men and 35 for women; age 65 looking for men gives 80, capped to 70. Over
     * MAX_AGE the base is MIN_AGE, so age 75 gives 33 or 23.
     */
    public int getMaxAgeInRange() {
        Profile user = application.getUserManager().getCurrentUser();
        if (user == null) {
            return MAX_AGE;
        }

        Gender targetGender = getTargetGender();

        int maxAge;
        int userAge = user.getAge();
        if (userAge > MAX_AGE) {
            maxAge = MIN_AGE + (targetGender.equals(Gender.MALE) ? MAX_AGE_OFFSET_MAN : MAX_AGE_OFFSET_WOMAN);
        } else {
            int PRESET_MAX_AGE_OFFSET = targetGender.equals(Gender.MALE) ? MAX_AGE_OFFSET_MAN : MAX_AGE_OFFSET_WOMAN;
            maxAge = userAge + PRESET_MAX_AGE_OFFSET;
        }
        maxAge = Math.min(maxAge, MAX_AGE);

        return maxAge;
    }

    /**
     * Offsets added to the user's age by the two range methods, picked by target gender.
     */
    public static final int MAX_AGE_OFFSET_MAN = 15;
    public static final int MAX_AGE_OFFSET_WOMAN = 5;
    public static final int MIN_AGE_OFFSET_MAN = -5;
    public static final int MIN_AGE_OFFSET_WOMAN = -20;

    /**
     * Needs a current user; both range methods check for one first. When looking-for has no gender
     * the opposite of the user's gender is used, so any user gender other than MALE yields MALE.
     */
    protected Gender getTargetGender() {
        Profile user = application.getUserManager().getCurrentUser();
        Gender targetGender = user.getLookingFor().getGender();
        if (targetGender == null) {
            targetGender = user.getGender().equals(Gender.MALE) ? Gender.FEMALE : Gender.MALE;
        }
        return targetGender;
    }

    /**
     * Number of profiles already held, e.g. 96 after two full pages.
     */
    public int getSearchOffset() {
        return searchItems.size();
    }

    public int getSearchPageSize() {
        return USERS_PER_PAGE;
    }

    public void setLastSearchData(SearchData lastSearchData) {
        this.lastSearchData = lastSearchData;
    }

    public void setLastSearchNearbyData(SearchData lastSearchData) {
        this.lastSearchNearbyData = lastSearchData;
    }

    /**
     * Scans in list order and stops at TOP_USERS_COUNT matches, so it returns the first ten online
     * profiles, or fewer if the list runs out.
     */
    public List<Profile> getCurrentTopOnlineUsers() {
        List<Profile> users = new ArrayList<>();
        for (int i = 0; i < searchItems.size() && users.size() < TOP_USERS_COUNT; i++) {
            if (searchItems.get(i).isOnline()) {
                users.add(searchItems.get(i));
            }
        }
        return users;
    }

    /**
     * Same bounded scan, selecting profiles that have videos.
     */
    public List<Profile> getCurrentTopUsersWithVideo() {
        List<Profile> users = new ArrayList<>();
        for (int i = 0; i < searchItems.size() && users.size() < TOP_USERS_COUNT; i++) {
            if (searchItems.get(i).hasVideos()) {
                users.add(searchItems.get(i));
            }
        }
        return users;
    }

    /**
     * Optional callback told after every SearchAction response of either kind, including responses
     * that were dropped as stale.
     */
    public interface SearchUpdateListener {
        void onSuccess();
        void onFailed();
    }

    public void setSearchUpdateListener(SearchUpdateListener l) {
        this.searchUpdateListener = l;
    }
}
