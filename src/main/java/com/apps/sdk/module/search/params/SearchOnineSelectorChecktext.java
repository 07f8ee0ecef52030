/*
 * Offers three choices for a search (new users, online users, or everyone) and keeps them in step
 * with a SearchData. bindData copies the data's three flags into the checks and keeps the object.
 * Every tap then goes through check, which sets all three views and, once data is bound, writes
 * all three states back, so after any tap exactly one flag is true.
 */
package com.apps.sdk.module.search.params;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.apps.sdk.R;
import com.apps.sdk.interfaces.ISearchDataContainer;
import com.apps.sdk.model.SearchData;

/**
 * Selector of which users to search (new, online or all) made of three checkable texts, of which
 * exactly one is checked. Each choice writes all three flags into the bound SearchData.
 */
public class SearchOnineSelectorChecktext extends LinearLayout implements ISearchDataContainer {

    protected CheckedTextView isNew;
    protected CheckedTextView isOnline;
    protected CheckedTextView isAll;
    private SearchData searchData;

    /**
     * One listener serves all three views; the cast holds because only those CheckedTextViews are
     * given it.
     */
    private final OnClickListener checkClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            check((CheckedTextView) v);
        }
    };

    /**
     * The layout must contain all three ids; a missing one leaves a null field, and
     * setOnClickListener then throws NullPointerException.
     */
    public SearchOnineSelectorChecktext(Context context, int layoutId) {
        super(context);
        inflate(context, layoutId, this);
        isNew = (CheckedTextView) findViewById(R.id.search_user_is_new);
        isOnline = (CheckedTextView) findViewById(R.id.search_user_is_online);
        isAll = (CheckedTextView) findViewById(R.id.search_all);
        isNew.setOnClickListener(checkClickListener);
        isOnline.setOnClickListener(checkClickListener);
        isAll.setOnClickListener(checkClickListener);
    }

    private void check(CheckedTextView checked) {
        // Comparing by identity checks only the tapped view: tapping isOnline sets new, online and
        // all to false, true, false.
        isNew.setChecked(checked == isNew);
        isOnline.setChecked(checked == isOnline);
        isAll.setChecked(checked == isAll);
        // Taps before bindData only change the views; the flags are written once data is bound.
        if (searchData != null) {
            searchData.setOnlyNew(isNew.isChecked());
            searchData.setOnline(isOnline.isChecked());
            searchData.setSearchAll(isAll.isChecked());
        }
    }

    @Override
    public void bindData(SearchData searchData) {
        this.searchData = searchData;
        // The flags are copied as they are, so data with two true flags shows two checks until the
        // next tap.
        isNew.setChecked(searchData.isOnlyNew());
        isOnline.setChecked(searchData.isOnline());
        isAll.setChecked(searchData.isSearchAll());
    }
}
