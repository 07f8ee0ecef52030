/*
 * Single-photo search list item that differs from its parent only by inflating the
 * list_item_search_body_fd layout.
 */
package com.apps.sdk.module.search.fd.widget;

import android.content.Context;

import com.apps.sdk.R;
import com.apps.sdk.module.search.list.SearchListItemSinglePhoto;

public class SearchListItemFD extends SearchListItemSinglePhoto {

    public SearchListItemFD(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_search_body_fd;
    }
}
