package com.apps.sdk.module.search.grid;

import android.content.Context;
import android.view.View;

import com.apps.sdk.ui.adapter.SearchResultGridAdapter;

import java.util.List;

import tn.network.core.models.data.profile.Profile;

public class DetailedGridAdapter extends SearchResultGridAdapter {

    public DetailedGridAdapter(Context context, List<Profile> users) {
        super(context, users);
    }

    /**
     * View type 3 is built as a video item; every other view type gets a plain search item.
     */
    @Override
    protected View createItem(int viewType) {
        return viewType == 3 ? application.getUiConstructor().createSearchListVideoItem() : application.getUiConstructor().createSearchListItem();
    }
}
