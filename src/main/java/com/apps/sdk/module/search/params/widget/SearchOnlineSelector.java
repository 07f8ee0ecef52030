/*
 * A radio group of three options whose check states mirror three flags of a SearchData. bindData
 * stores the SearchData and copies its flags onto the buttons. onCheckedChanged writes all three
 * flags back from the buttons, then forwards to an outside listener. setOnCheckedChangeListener
 * sorts listeners: a SearchOnlineSelector is registered with the underlying group, and any other
 * listener is kept as the outside one, so the two can coexist.
 */
package com.apps.sdk.module.search.params.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.apps.sdk.R;
import com.apps.sdk.interfaces.ISearchDataContainer;
import com.apps.sdk.model.SearchData;
import com.apps.sdk.ui.widget.MaterialRadioGroup;

/**
 * A view for selecting which users to search: new, online or all
 */
public class SearchOnlineSelector extends MaterialRadioGroup
        implements MaterialRadioGroup.OnCheckedChangeListener, ISearchDataContainer {


    protected RadioButton isNew;
    protected RadioButton isOnline;
    protected RadioButton isAll;
    protected int imageBackgroundId;

    private OnCheckedChangeListener externalCheckedListener;
    private SearchData searchData;

    public SearchOnlineSelector(Context context) {
        super(context);
        init(context);
    }

    public SearchOnlineSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads attributes; the one-argument one leaves imageBackgroundId at
        // 0, so setBackgroundResource(0) clears the background.
        readAttrs(attrs);
        init(context);
    }

    protected void readAttrs(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.GenderSelector);
        // Falls back to getDefaultBackgroundId, transparent here, when the attribute is absent.
        imageBackgroundId = ta.getResourceId(R.styleable.GenderSelector_android_background, getDefaultBackgroundId());
        ta.recycle();
    }

    protected int getLayoutId() {
        return R.layout.section_search_online_selector;
    }

    protected void init(Context context) {
        // Inflates into this group; initButtons must come after, because it finds the buttons in
        // the inflated layout.
        inflate(context, getLayoutId(), this);
        setBackgroundResource(imageBackgroundId);
        initButtons();
    }

    protected void initButtons() {
        isNew = (RadioButton) findViewById(R.id.search_user_is_new);
        isOnline = (RadioButton) findViewById(R.id.search_user_is_online);
        isAll = (RadioButton) findViewById(R.id.search_all);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        if (listener instanceof SearchOnlineSelector) {
            super.setOnCheckedChangeListener(listener);
        } else {
            externalCheckedListener = listener;
        }
    }

    @Override
    public void onCheckedChanged(MaterialRadioGroup group, int checkedId) {
        // All three flags are rewritten from the current states, not only the changed button's;
        // bindData must have run first, because searchData is used without a null check.
        searchData.setOnlyNew(isNew.isChecked());
        searchData.setOnline(isOnline.isChecked());
        searchData.setSearchAll(isAll.isChecked());
        if (externalCheckedListener != null) {
            externalCheckedListener.onCheckedChanged(group, checkedId);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        // Only the buttons change; super is not called, so the group's own clickable state is left
        // as it was.
        isNew.setClickable(clickable);
        isOnline.setClickable(clickable);
        isAll.setClickable(clickable);
    }

    @Override
    public void bindData(SearchData searchData) {
        this.searchData = searchData;

        isNew.setChecked(searchData.isOnlyNew());
        isOnline.setChecked(searchData.isOnline());
        isAll.setChecked(searchData.isSearchAll());
    }

    protected int getDefaultBackgroundId() {
        return android.R.color.transparent;
    }
}
