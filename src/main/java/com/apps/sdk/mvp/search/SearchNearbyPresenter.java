/*
 * Runs the search screen on nearby results, reusing the SearchPresenter life cycle but routing
 * each step through the search manager's nearby calls. Regular search result and failure events
 * are overridden as no-ops, so only nearby events update this screen. State is saved and restored
 * under its own keys into the nearby preferences and manager fields, so it is kept apart from the
 * regular search.
 */
package com.apps.sdk.mvp.search;

import android.os.Bundle;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.events.BusEventSearchFailed;
import com.apps.sdk.events.BusEventSearchNearbyFailed;
import com.apps.sdk.events.BusEventUsersSearchNearbyType;
import com.apps.sdk.events.BusEventUsersSearchType;
import com.apps.sdk.model.SearchData;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Profile;

public class SearchNearbyPresenter extends SearchPresenter {

    /**
     * These keys differ from SearchPresenter's, so nearby and regular state saved into one Bundle
     * do not overwrite each other.
     */
    private final String EXTRA_SEARCH_DATA = "search_data_nearby";
    private final String EXTRAS_ITEMS = "items_nearby";
    private final String EXTRAS_BANNER = "banner_nearby";
    private final String EXTRA_NEW_REQUEST_SENT = "new_request_sent_nearby";

    public SearchNearbyPresenter(SearchResultView searchResultView, DatingApplication datingApplication) {
        super(searchResultView, datingApplication);
    }

    /**
     * Reached from the base requestNewSearch and searchClicked with searchData already set.
     */
    @Override
    protected void startSearch() {
        searchManager.requestNewSearchNearby(searchData);
    }

    /**
     * Empty on purpose: regular search results must not replace the nearby list.
     */
    @Override
    public void onEvent(BusEventUsersSearchType nearby) {
    }

    public void onEvent(BusEventUsersSearchNearbyType nearby) {
        searchResultView.hideProgress();
        items = getSearchResults();
        searchResultView.showUsers(items);
    }

    private List<Profile> getSearchResults() {
        return searchManager.getFoundNearbyUsers();
    }

    /**
     * Regular search failures are ignored here; nearby failures arrive at the handler below.
     */
    @Override
    public void onEvent(BusEventSearchFailed fail) {
    }

    /**
     * Pages only after a nearby request has been sent. If a payment action with actions is
     * pending, nearby paging is switched off instead of loading more.
     */
    @Override
    public void onSearchResultListEnd() {
        if (!searchManager.isNewNearbyRequestSent()) {
            return;
        }
        PaymentVariantData paymentAction = searchManager.getSearchPaymentAction();
        if (paymentAction != null && paymentAction.hasActions()) {
            searchManager.setLoadNextNearbyPageAvailable(false);
        } else {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        searchResultView.showProgress();
        searchManager.loadNextPageNearby();
    }

    public void onEvent(BusEventSearchNearbyFailed fail) {
        searchResultView.showSearchFailed();
    }

    @Override
    protected SearchData getSearchPreferences() {
        return datingApplication.getPreferenceManager().getSearchNearbyPreferences();
    }

    /**
     * Called by the base create. Each key is restored on its own; if items is missing, the list
     * stays empty and start runs a fresh nearby search.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_SEARCH_DATA)) {
                searchData = savedInstanceState.getParcelable(EXTRA_SEARCH_DATA);
                datingApplication.getPreferenceManager().setSearchNearbyPreferences(searchData);
                searchManager.setLastSearchNearbyData(searchData);
            }
            if (savedInstanceState.containsKey(EXTRAS_ITEMS)) {
                items = savedInstanceState.getParcelableArrayList(EXTRAS_ITEMS);
                addRestoredUsers(items);
                searchManager.setSearchNearbyItems(items);
            }
            if (savedInstanceState.containsKey(EXTRA_NEW_REQUEST_SENT)) {
                boolean isNewRequestSent = savedInstanceState.getBoolean(EXTRA_NEW_REQUEST_SENT);
                searchManager.setNewNearbyRequestSent(isNewRequestSent);
            }
            if (savedInstanceState.containsKey(EXTRAS_BANNER)) {
                PaymentVariantData data = savedInstanceState.getParcelable(EXTRAS_BANNER);
                datingApplication.getSearchManager().setSearchPaymentAction(data);
            }
        }
    }

    @Override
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
        outState.putBoolean(EXTRA_NEW_REQUEST_SENT, searchManager.isNewNearbyRequestSent());
    }
}
