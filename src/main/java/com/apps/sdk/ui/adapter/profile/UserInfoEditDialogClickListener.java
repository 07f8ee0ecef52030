/*
 * Click listener for UserInfoAdapter that opens the application's profile property dialog for the
 * clicked item's property type, always on the profile given at construction.
 */
package com.apps.sdk.ui.adapter.profile;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.model.UserInfoItem;

import tn.network.core.models.data.profile.Profile;

public class UserInfoEditDialogClickListener implements UserInfoAdapter.OnUserInfoClickListener{

    private Profile profile;
    private DatingApplication application;

    public UserInfoEditDialogClickListener(DatingApplication application, Profile profile) {
        this.application = application;
        this.profile = profile;
    }


    @Override
    public void onUserInfoItemClicked(UserInfoItem infoItem) {
        application.getDialogHelper().showProfilePropertyDialog(infoItem.getPropertyType(), profile);
    }
}
