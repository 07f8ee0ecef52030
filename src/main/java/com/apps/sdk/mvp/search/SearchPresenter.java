/*
 * Drives a search results screen: create restores saved state, start subscribes to the event bus
 * and server actions and either shows kept results or starts a search, and stop unsubscribes.
 * Results, failures, login, logout and payment success arrive as event-bus events that update the
 * view. Paging is driven by onSearchResultListEnd and the search manager's flags. Subclasses swap
 * the search calls, preferences and state keys through the protected hooks.
 */
package com.apps.sdk.mvp.search;

import android.os.Bundle;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventLogout;
import com.apps.sdk.events.BusEventPaymentSuccess;
import com.apps.sdk.events.BusEventSearchFailed;
import com.apps.sdk.events.BusEventUsersSearchType;
import com.apps.sdk.manager.SearchManager;
import com.apps.sdk.model.SearchData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.RequestRmBannerAction;

public class SearchPresenter {

    protected SearchResultView searchResultView;
    protected SearchData searchData;
    protected DatingApplication datingApplication;
    protected SearchManager searchManager;
    /**
     * Starts empty; start uses emptiness to choose between showing kept results and searching.
     */
    protected List<Profile> items = new ArrayList<>();

    private final String EXTRA_SEARCH_DATA = "search_data";
    private final String EXTRAS_ITEMS = "items";
    private final String EXTRAS_BANNER = "banner";
    private final String EXTRA_NEW_REQUEST_SENT = "new_request_sent";

    public SearchPresenter(SearchResultView searchResultView, DatingApplication datingApplication) {
        this.searchResultView = searchResultView;
        this.datingApplication = datingApplication;
        this.searchManager = datingApplication.getSearchManager();
    }

    /**
     * Must run before start so restored items are shown instead of triggering a new search.
     */
    public void create(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }

    /**
     * Registration comes first so the result event of the search started below is received.
     */
    public void start() {
        datingApplication.getEventBus().register(this);
        datingApplication.getNetworkManager().registerServerActions(this);
        if (!items.isEmpty()) {
            searchResultView.showUsers(items);
        } else {
            requestNewSearch();
        }
    }

    /**
     * A null bundle, as on a first launch, leaves all state as it is.
     */
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_SEARCH_DATA)) {
                searchData = savedInstanceState.getParcelable(EXTRA_SEARCH_DATA);
                datingApplication.getPreferenceManager().setSearchPreferences(searchData);
                searchManager.setLastSearchData(searchData);
            }
            if (savedInstanceState.containsKey(EXTRAS_ITEMS)) {
                items = savedInstanceState.getParcelableArrayList(EXTRAS_ITEMS);
                addRestoredUsers(items);
                searchManager.setSearchItems(items);
            }
            if (savedInstanceState.containsKey(EXTRA_NEW_REQUEST_SENT)) {
                boolean isNewRequestSent = savedInstanceState.getBoolean(EXTRA_NEW_REQUEST_SENT);
                searchManager.setNewRequestSent(isNewRequestSent);
            }
            if (savedInstanceState.containsKey(EXTRAS_BANNER)) {
                PaymentVariantData data = savedInstanceState.getParcelable(EXTRAS_BANNER);
                datingApplication.getSearchManager().setSearchPaymentAction(data);
            }
        }
    }

    protected void addRestoredUsers(List<Profile> items) {
        for (Profile item : items) {
            datingApplication.getUserManager().addUserIfNotExists(item);
        }
    }

    /**
     * Does nothing when results exist or the user is logged out; a later login event calls it
     * again.
     */
    private void requestNewSearch() {
        if (items.isEmpty() && datingApplication.getNetworkManager().isLoggedIn()) {
            searchData = getSearchPreferences();
            searchResultView.showProgress();
            startSearch();
        }
    }

    protected SearchData getSearchPreferences() {
        return datingApplication.getPreferenceManager().getSearchPreferences();
    }

    public void onEvent(BusEventLogin login) {
        requestNewSearch();
    }

    public void stop() {
        datingApplication.getNetworkManager().unregisterServerActions(this);
        datingApplication.getEventBus().unregister(this);
    }

    public void saveState(Bundle outState) {
        if (searchData != null) {
            outState.putParcelable(EXTRA_SEARCH_DATA, searchData);
        }
        // At most 48 profiles are saved; example: 60 found gives the first 48. The sublist is
        // copied because putParcelableArrayList takes an ArrayList.
        outState.putParcelableArrayList(EXTRAS_ITEMS,
                items.size() > 48 ? new ArrayList<>(items.subList(0, 48)) : new ArrayList<>(items));
        PaymentVariantData data = datingApplication.getSearchManager().getSearchPaymentAction();
        if (data != null) {
            outState.putParcelable(EXTRAS_BANNER, data);
        }
        outState.putBoolean(EXTRA_NEW_REQUEST_SENT, searchManager.isNewRequestSent());
    }

    /**
     * Unlike requestNewSearch, this searches even when results exist or the user is logged out.
     */
    public void searchClicked(final SearchData searchData) {
        this.searchData = searchData;
        searchResultView.showProgress();
        startSearch();
    }

    protected void startSearch() {
        searchManager.requestNewSearch(searchData);
    }

    public void onEvent(BusEventUsersSearchType search) {
        searchResultView.hideProgress();
        items = getSearchResults();
        searchResultView.showUsers(items);
    }

    private List<Profile> getSearchResults() {
        return searchManager.getFoundUsers();
    }

    /**
     * Pages only after a new request has been sent. A pending payment action with actions switches
     * paging off instead of loading the next page.
     */
    public void onSearchResultListEnd() {
        if (!searchManager.isNewRequestSent()) {
            return;
        }
        PaymentVariantData paymentAction = searchManager.getSearchPaymentAction();
        if (paymentAction != null && paymentAction.hasActions()) {
            searchManager.setLoadNextPageAvailable(false);
        } else {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        searchResultView.showProgress();
        searchManager.loadNextPage();
    }

    public void onEvent(BusEventSearchFailed fail) {
        searchResultView.showSearchFailed();
    }

    public void onEvent(BusEventPaymentSuccess paymentSuccess) {
        searchResultView.refresh();
    }

    public void onEvent(BusEventLogout logout) {
        // Logging out clears both the list shown and the items field.
        items = new ArrayList<>();
        searchResultView.showUsers(Collections.<Profile>emptyList());
    }

    /**
     * Refreshes the view when the server sends a RequestRmBannerAction, as a payment success does.
     */
    private void onServerAction(RequestRmBannerAction requestRmBannerAction) {
        searchResultView.refresh();
    }

}
