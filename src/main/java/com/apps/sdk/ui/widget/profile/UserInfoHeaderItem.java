/*
 * Vertical layout that puts a section header from user_info_header above a given UserInfoItemView
 * and exposes that view for binding.
 */
package com.apps.sdk.ui.widget.profile;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.sdk.R;

public class UserInfoHeaderItem extends LinearLayout {
    private UserInfoItemView userInfoItemView;

    private TextView headerText;

    public UserInfoHeaderItem(Context context, UserInfoItemView userInfoItemView) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        this.userInfoItemView = userInfoItemView;
        init(context);
    }

    private void init(Context context) {
        // Inflating before addView puts the header layout's views first, so the item view appears
        // below the header.
        inflate(context, R.layout.user_info_header, this);
        addView(userInfoItemView);
        headerText = (TextView) findViewById(R.id.user_profile_info_section_header);
    }

    public void setHeaderText(String headerTextStr) {
        headerText.setText(headerTextStr);
    }

    public UserInfoItemView getUserInfoItemView() {
        return userInfoItemView;
    }
}
