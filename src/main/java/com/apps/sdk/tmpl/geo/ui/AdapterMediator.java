/*
 * Supplies the geo variant's list and grid adapters by overriding factory methods of the base
 * adapter mediator. Most factories build the adapter from the application field held by the base
 * class. The who-liked-me, favorites and blocked-list factories use the context passed by the
 * caller instead. Each call returns a new adapter, except the login animation factory, which
 * returns nothing.
 */
package com.apps.sdk.tmpl.geo.ui;

import android.content.Context;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.model.NotificationData;
import com.apps.sdk.module.search.grid.adapter.SearchResultNearbyGridAdapterGeo;
import com.apps.sdk.module.search.grid.adapter.ufi.fragments.SearchResultGridAdapterUFI;
import com.apps.sdk.ui.adapter.ActivitiesListAdapter;
import com.apps.sdk.ui.adapter.ActivitiesListAdapterBDU;
import com.apps.sdk.ui.adapter.BlockedListAdapterGEO;
import com.apps.sdk.ui.adapter.FavoritesAdapter;
import com.apps.sdk.ui.adapter.FavoritesAdapterGEO;
import com.apps.sdk.ui.adapter.WhoLikedMeGridAdapter;
import com.apps.sdk.ui.adapter.WhoLikedMeGridAdapterUFI;
import com.apps.sdk.ui.adapter.rv.UserChatListAdapter;
import com.apps.sdk.ui.adapter.rv.UserChatListAdapterGeo;
import com.apps.sdk.ui.adapter.rv.UsersGridAdapter;
import com.apps.sdk.ui.adapter.rv.swipetodelete.PrivateChatListAdapter;
import com.apps.sdk.ui.adapter.rv.swipetodelete.PrivateChatListAdapterUFI;
import com.apps.sdk.ui.animation.BaseLoginAnimationWrapper;

import java.util.List;

import tn.network.core.models.data.WhoLikedMeUser;
import tn.network.core.models.data.profile.Profile;

public class AdapterMediator extends com.apps.sdk.ui.AdapterMediator {

    public AdapterMediator(DatingApplication application) {
        super(application);
    }

    @Override
    public UsersGridAdapter createSearchGridAdapter(List<Profile> profile) {
        // The caller's profile list goes straight to the adapter constructor, so the search grid
        // and the nearby grid differ only in adapter class.
        return new SearchResultGridAdapterUFI(application, profile);
    }

    @Override
    public UsersGridAdapter createSearchNearbyGridAdapter(List<Profile> profile) {
        return new SearchResultNearbyGridAdapterGeo(application, profile);
    }

    @Override
    public PrivateChatListAdapter createPrivateChatListAdapter() {
        return new PrivateChatListAdapterUFI(application);
    }

    @Override
    public ActivitiesListAdapter createActivitiesAdapter(List<NotificationData> data, List<Integer> list) {
        // Both caller lists are handed to the BDU activities adapter in the order received.
        return new ActivitiesListAdapterBDU(application, data, list);
    }

    @Override
    public WhoLikedMeGridAdapter createWhoLikedMeGridAdapter(Context context, List<WhoLikedMeUser> list) {
        return new WhoLikedMeGridAdapterUFI(context, list);
    }

    @Override
    public UserChatListAdapter createChatUserListAdapter(List<Profile> list) {
        return new UserChatListAdapterGeo(application, list);
    }

    @Override
    public FavoritesAdapter createFavoritesAdapter(Context context) {
        return new FavoritesAdapterGEO(context);
    }

    @Override
    public FavoritesAdapter createBlockedListAdapter(Context context) {
        // The blocked list is returned through the FavoritesAdapter type, so callers hold it as a
        // favorites adapter while getting the GEO blocked-list class.
        return new BlockedListAdapterGEO(context);
    }

    @Override
    public BaseLoginAnimationWrapper createLoginAnimation() {
        // Returns null, so any caller of this factory receives no animation wrapper and must
        // handle a null result.
        return null;
    }
}
