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
     * The item at position 3 is built as a video item; every other position gets a plain search
     * item.
     */
    @Override
    protected View createItem(int position) {
        return position == 3 ? application.getUiConstructor().createSearchListVideoItem() : application.getUiConstructor().createSearchListItem();
    }
}
