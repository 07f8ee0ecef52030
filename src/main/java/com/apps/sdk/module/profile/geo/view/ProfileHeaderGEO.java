/*
 * Customizes the inherited profile header with its own layout, two extra text views and a
 * different search action section. bindUser lets the parent bind the profile first, then fills the
 * login view and a combined age and location view from that same profile.
 */
package com.apps.sdk.module.profile.geo.view;

import android.content.Context;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.module.profile.ufi.view.ProfileHeaderUFI;
import com.apps.sdk.module.search.grid.adapter.ufi.view.SearchActionSectionUFI;

import tn.network.core.models.data.profile.Profile;

public class ProfileHeaderGEO extends ProfileHeaderUFI {
    private TextView userAgeLocation;
    private TextView userName;

    public ProfileHeaderGEO(Context context) {
        super(context);
    }


    @Override
    protected void init() {
        super.init();
        userName = (TextView) findViewById(R.id.user_name);
        userAgeLocation = (TextView) findViewById(R.id.user_age_and_location);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_profile_header_geo;
    }

    @Override
    public void bindUser(Profile user) {
        super.bindUser(user);
        userName.setText(user.getLogin());
        // Age and location are joined with a comma and a space, e.g. age 27 with location "Paris"
        // gives "27, Paris".
        userAgeLocation.setText(user.getAge() + ", " + user.getLocationString());
    }

    @Override
    protected SearchActionSectionUFI getSearchSection() {
        // Supplies the section variant whose map button leads to a payment page or to the location
        // screen.
        return new SearchActionSectionGEO(getContext());
    }

}
