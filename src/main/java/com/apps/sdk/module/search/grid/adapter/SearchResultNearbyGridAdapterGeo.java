/*
 * Nearby search grid adapter that ignores the view type and builds every item from createItem with
 * the UI constructor's nearby grid item, so those cells share one layout.
 */
package com.apps.sdk.module.search.grid.adapter;

import android.content.Context;
import android.view.View;

import com.apps.sdk.ui.adapter.SearchResultGridAdapter;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class SearchResultNearbyGridAdapterGeo extends SearchResultGridAdapter {

    public SearchResultNearbyGridAdapterGeo(Context context, List<Profile> users) {
        super(context, users);
    }

    @Override
    protected View createItem(int viewType) {
        return application.getUiConstructor().createSearchNearbyGridItem();
    }

}
