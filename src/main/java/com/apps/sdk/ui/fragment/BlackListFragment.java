/*
 * Lists blocked profiles with swipe-to-delete, using the base favorites list fragment and a
 * blocked-list adapter. After the activity is created, it fills the list from the user manager's
 * blocked list and registers an observer; each change the observer receives replaces the data and
 * refreshes the empty view. onDestroy dismisses the adapter's snackbar and removes the observer. A
 * swipe removes the profile through the user manager, and clicks are ignored.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.sdk.R;
import com.apps.sdk.ui.adapter.FavoritesAdapter;
import com.apps.sdk.ui.adapter.rv.swipetodelete.SwipeToDeleteListAdapter;
import com.apps.sdk.util.AdvancedObservable;
import com.apps.sdk.util.AdvancedObserver;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class BlackListFragment extends FavoritesContentFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_black_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The current list is set before the observer is registered, so the screen has data before
        // the first change arrives.
        setData(getApplication().getUserManager().getBlockedList());
        getApplication().getUserManager().addBlockedUsersObserver(blockedListObserver);
        // The adapter gets the same remove-from-blacklist string that the profile screen shows
        // after an unblock.
        adapter.setMessageId(R.string.user_profile_activity_remove_from_blacklist_toast);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.dimissSnackBar();
        // Pairs with the registration in onActivityCreated.
        getApplication().getUserManager().deleteBlockedUsersObserver(blockedListObserver);
    }

    @NonNull
    @Override
    protected SwipeToDeleteListAdapter.ItemManipulationListener<Profile> createItemDeleteListener() {
        return new SwipeToDeleteListAdapter.ItemManipulationListener<Profile>() {
            @Override
            public void onItemDeleted(Profile item) {
                // Removal goes through the user manager, not just the adapter.
                getApplication().getUserManager().removeBlockedUser(item);
            }

            @Override
            public void onItemClicked(Profile item) {
                // do nothing
            }
        };
    }

    @Override
    protected FavoritesAdapter createAdapter() {
        return getApplication().getAdapterMediator().createBlockedListAdapter(getContext());
    }

    /**
     * Uses only the full list it receives; the added and removed lists are ignored.
     */
    private AdvancedObserver<List<Profile>> blockedListObserver = new AdvancedObserver<List<Profile>>() {
        @Override
        public void update(AdvancedObservable<List<Profile>> observable,
                           List<Profile> data,
                           List<Profile> added,
                           List<Profile> removed) {
            setData(data);
            refreshEmptyViewVisibility();
        }
    };
}
