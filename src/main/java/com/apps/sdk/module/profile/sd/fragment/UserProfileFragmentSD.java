/*
 * Adjusts the HH profile screen for another user. It swaps in a different user-actions layout and
 * puts login, age and an online-status icon into the toolbar. It hides the name and location
 * sections and applies a height ratio to the background photo switcher.
 */
package com.apps.sdk.module.profile.sd.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.module.profile.hh.fragment.UserProfileFragmentHH;
import com.apps.sdk.module.profile.sd.widget.ShadowProgressImageSwitcher;

/**
 * Fragment which shows not own (but any other) user profile.
 */
public class UserProfileFragmentSD extends UserProfileFragmentHH {

    public static final float USER_PHOTO_HEIGHT_RATIO = 0.9f;

    @Override
    protected void initViews() {
        super.initViews();
        // Runs after super.initViews, which leaves userActions available for the layout swap.
        userActions.setLayoutId(R.layout.widget_profile_user_actions_sd);
    }

    @Override
    protected void initToolbar(){
        super.initToolbar();
        // The user may not be loaded yet when the toolbar is set up, so the text and icon are
        // filled only once a profile exists.
        if(user != null){
            TextView userBasics = (TextView) toolbar.findViewById(R.id.user_basics);
            ImageView statusOnline = (ImageView) toolbar.findViewById(R.id.status_online);
            userBasics.setText(user.getLogin() + " " + user.getAge());
            statusOnline.setImageResource(getApplication().getResourceManager().getOnlineStatusResId(user));
        }
    }

    @Override
    protected void initUserNameView() {
        // empty. we don't show name here
    }

    @Override
    protected void initLocation() {
        // empty because we don't show location here
    }

    @Override
    protected void initBgPhoto() {
        super.initBgPhoto();
        // The layout's bg_photo view must be a ShadowProgressImageSwitcher or this cast throws
        // ClassCastException.
        ShadowProgressImageSwitcher bgPhotoLayout = (ShadowProgressImageSwitcher) getView().findViewById(R.id.bg_photo);
        bgPhotoLayout.setHeightRatio(USER_PHOTO_HEIGHT_RATIO);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_profile_sd;
    }
}
