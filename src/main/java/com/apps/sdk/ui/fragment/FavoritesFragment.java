/*
 * Hosts a content fragment, created through the fragment mediator, in a child container and feeds
 * it the user's friends list. The current friends are pushed once in onActivityCreated. An
 * observer registered from onStart to onStop pushes each later change.
 */
package com.apps.sdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.apps.sdk.R;
import com.apps.sdk.remarketing.BannerImageView;
import com.apps.sdk.util.AdvancedObservable;
import com.apps.sdk.util.AdvancedObserver;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class FavoritesFragment extends BaseContentFragment {
    public static final String FAVORITES_FRAGMENT_TAG = "FavoritesFragment";
    protected Fragment favoritesContentFragment;
    protected BannerImageView remarketingBanner;
    private AdvancedObserver<List<Profile>> friendsObserver = new AdvancedObserver<List<Profile>>() {
        @Override
        public void update(AdvancedObservable<List<Profile>> observable, List<Profile> data,
                           List<Profile> previousData, List<Profile> changedData) {
            setContentData(data);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorites;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looking the fragment up by tag first reuses a content fragment restored after
        // recreation, instead of adding a second one.
        favoritesContentFragment = fragmentManager.findFragmentByTag(FAVORITES_FRAGMENT_TAG);
        if (favoritesContentFragment == null) {
            favoritesContentFragment = getFragmentMediator().createFavoritesContentFragment();
            fragmentManager.beginTransaction().replace(R.id.favorites_main_container, favoritesContentFragment, FAVORITES_FRAGMENT_TAG).commit();
        }
        // The commit is asynchronous, so the content fragment may get data before it has a view.
        // FavoritesContentFragment handles this by storing the list.
        setContentData(getApplication().getUserManager().getFriends());
    }

    @Override
    public void onStart() {
        super.onStart();
        getApplication().getUserManager().addFriendsObserver(friendsObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        getApplication().getUserManager().deleteFriendsObserver(friendsObserver);
    }

    /**
     * Whatever the mediator creates must implement IDataContainer of Profile, or this cast throws
     * ClassCastException.
     */
    private void setContentData(List<Profile> data) {
        ((IDataContainer<Profile>) favoritesContentFragment).setData(data);
    }

    @Override
    public String getTitle() {
        return getString(R.string.navigation_favorites);
    }

    @Override
    public String getLeftMenuItemId() {
        return "FAVORITES";
    }
}
