/*
 * Adjusts the own-profile screen built by the HH fragment for this layout. The toolbar shows the
 * current user's login, age and an online-status icon, location is left out, and profile badges
 * are bound once the base UI exists. The background photo section gets a height ratio. The options
 * menu is replaced by a single settings menu whose item opens settings through the fragment
 * mediator.
 */
package com.apps.sdk.module.profile.sd.fragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.module.profile.hh.fragment.OwnProfileFragmentHH;
import com.apps.sdk.ui.widget.SquareUserPhotoSection;
import com.apps.sdk.ui.widget.UserProfileBadges;

/**
 * Fragment to show own profile
 * */
public class OwnProfileFragmentSD extends OwnProfileFragmentHH {

    /**
     * Passed to the background photo section's setHeightRatio in initBgPhoto.
     */
    private static final float USER_PHOTO_HEIGHT_RATIO = 0.9f;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Both views are looked up inside the toolbar, so the toolbar layout must contain these
        // ids; otherwise the casts yield null and the setText call below throws.
        TextView userBasics = (TextView) toolbar.findViewById(R.id.user_basics);
        ImageView statusOnline = (ImageView) toolbar.findViewById(R.id.status_online);
        // Login and age are joined by one space, e.g. login "user" and age 27 give "user 27".
        userBasics.setText(currentUser.getLogin() + " " + currentUser.getAge());
        // The resource manager picks the icon from the user's online state.
        statusOnline.setImageResource(getApplication().getResourceManager().getOnlineStatusResId(currentUser));
    }

    @Override
    protected void initLocation() {
        // empty because we don't show location here
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Badges are bound after the base UI so the fragment's view hierarchy is available through
        // getView.
        initUserBadges();
    }

    @Override
    protected void initBgPhoto() {
        super.initBgPhoto();
        SquareUserPhotoSection bgPhotoLayout = (SquareUserPhotoSection) getView().findViewById(R.id.bg_photo);
        bgPhotoLayout.setHeightRatio(USER_PHOTO_HEIGHT_RATIO);
    }

    private void initUserBadges(){
        UserProfileBadges badges = (UserProfileBadges) getView().findViewById(R.id.user_badges);
        badges.bindData(currentUser);
    }

    @Override
    protected void createOptionsMenu(Menu menu, MenuInflater inflater) {
        super.createOptionsMenu(menu, inflater);
        // Clearing drops every item the superclass inflated, so the settings menu is the only one
        // left.
        menu.clear();
        inflater.inflate(R.menu.menu_settings, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings opens, and the item is still passed to the superclass so its handling and
        // return value are kept.
        if(item.getItemId() == R.id.action_settings){
            getFragmentMediator().showSettings();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_own_profile_sd;
    }
}
