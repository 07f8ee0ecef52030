/*
 * Own-profile screen built on the UFI own-profile fragment: it swaps in its own layout, wires the
 * photo area, the add-photo and add-video toggles and the settings button, and builds the vertical
 * info list with edit clicks. The base class supplies user, userName and userInfoList and decides
 * when initViews, initUserInfoList and fillName run. After any successful server action the
 * displayed profile info is refreshed.
 */
package com.apps.sdk.module.profile.geo.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.module.profile.ufi.fragments.OwnProfileFragmentUFI;
import com.apps.sdk.module.uploadphoto.ProfileBottomSheetUploadMenu;
import com.apps.sdk.module.uploadvideo.ProfileUploadVideoDialog;
import com.apps.sdk.ui.adapter.profile.UserInfoAdapter;
import com.apps.sdk.ui.adapter.profile.UserInfoEditDialogClickListener;

import tn.phoenix.api.actions.ProfileAction;

public class OwnProfileFragmentGEO extends OwnProfileFragmentUFI {

    private View photoSectionContainer;
    private TextView locationTextView;
    private Button addPhotoButton;
    private Button addVideoButton;
    private View settingsButton;
    /**
     * Created in initViews; each add button toggles its own menu or dialog.
     */
    protected ProfileBottomSheetUploadMenu uploadPhotoMenu;
    protected ProfileUploadVideoDialog uploadVideoDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_own_profile_geo;
    }

    @Override
    protected void initViews(View view) {
        settingsButton = view.findViewById(R.id.settings_button);
        photoSectionContainer = view.findViewById(R.id.user_profile_photo_container);
        photoSectionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the photo area opens the own-photos pager, passing null.
                getFragmentMediator().showOwnPhotosPager(null);
            }
        });
        addPhotoButton = (Button) view.findViewById(R.id.user_profile_add_photo);
        addVideoButton = (Button) view.findViewById(R.id.user_profile_add_video);

        // If video send feature is not enabled, hide video button
        boolean showAddVideo = getResources().getBoolean(R.bool.video_send_feature_is_enabled);

        // A disabled video feature removes the button from layout (GONE) rather than just hiding
        // it.
        addVideoButton.setVisibility(showAddVideo ? View.VISIBLE : View.GONE);

        locationTextView = (TextView) view.findViewById(R.id.user_profile_location);
        // Age and location string joined with a comma; for example age 27 and location "Berlin"
        // gives "27, Berlin". Assumes user is already set when initViews runs.
        locationTextView.setText(user.getAge() + ", " + user.getLocationString());
        // New instances on each initViews call; the click handlers below check isShown, so a
        // second tap hides what the first tap showed.
        uploadPhotoMenu = new ProfileBottomSheetUploadMenu();
        uploadVideoDialog = new ProfileUploadVideoDialog();
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!uploadPhotoMenu.isShown()) {
                    // The button is passed along with the fragment manager when the menu is shown.
                    uploadPhotoMenu.show(getFragmentManager(), addPhotoButton);
                } else {
                    uploadPhotoMenu.hide();
                }
            }
        });
        addVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!uploadVideoDialog.isShown()) {
                    uploadVideoDialog.show(getFragmentManager(), addVideoButton);
                } else {
                    uploadVideoDialog.hide();
                }
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentMediator().showSettings();
            }
        });
    }

    @Override
    protected void initUserInfoList() {
        // Uses the default own-profile properties, passes null as the third argument and uses the
        // vertical item layout.
        UserInfoAdapter userInfoAdapter = new UserInfoAdapter(getContext(),
                PropertyHelper.ownProfileInfoDefault(getContext(), user), null, R.layout.user_info_item_vertical);
        // Item clicks go to a listener built from the application and this user.
        userInfoAdapter.setUserInfoClickListener(new UserInfoEditDialogClickListener(getApplication(), user));
        userInfoList.setAdapter(userInfoAdapter);
    }

    @Override
    protected void fillName() {
        // Only the login is shown as the name.
        userName.setText(user.getLogin());
    }

    @Override
    public void onServerAction(ProfileAction action) {
        // Base handling runs first; a failed action leaves the displayed info as it was.
        super.onServerAction(action);

        if (action.isSuccess()) {
            updateUserProfileInfo();
        }
    }
}
