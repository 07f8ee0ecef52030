/*
 * Shows the signed-in user's own profile on the tabbed profile screen, taking the user from the
 * user manager instead of from arguments. It adds a floating button that toggles a bottom-sheet
 * photo upload menu. When the arguments ask for it, the pendingShowUploadMenu flag set in onCreate
 * makes onResume open that menu after a delay, but only if the user has no photos. A successful
 * photo upload then clears the flag and pops the back stack. Page changes and the back key hide
 * the menu, and the options menu is replaced with a single settings entry.
 */
package com.apps.sdk.module.profile.fd.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventCurrentUserInfoReceived;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.module.uploadphoto.ProfileBottomSheetUploadMenu;
import com.apps.sdk.ui.fragment.child.OwnPropertiesFragment;

import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.UploadPhotoAction;

public class OwnProfileFragmentFD extends UserProfileFragmentFD {

    private ProfileBottomSheetUploadMenu uploadPhotoMenu;

    private View fabUploadPhoto;
    /**
     * Delay in milliseconds before onResume opens the upload menu automatically.
     */
    private final int SHOW_UPLOAD_MENU_DURATION = 700;
    private boolean pendingShowUploadMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the presence of the key matters and its value is never read; with no arguments the
        // flag is false.
        pendingShowUploadMenu = getArguments() != null && getArguments().containsKey("extra_key_show_upload_photo_dialog");
    }

    @Override
    public void onServerAction(ProfileAction action) {
        if (action.isSuccess()) {
            if (action.isOwnProfileRequest()) {
                // Refresh the cached user before updateUserProfileInfo so the pages rebound in
                // initViews get the current data.
                user = getApplication().getUserManager().getCurrentUser();
                updateUserProfileInfo();
            }
        }
        super.onServerAction(action);
    }

    public void onEvent(BusEventCurrentUserInfoReceived event) {
        // Rebuilds the options menu and reruns processData whenever current-user info arrives.
        getActivity().supportInvalidateOptionsMenu();
        processData();
    }

    @Override
    protected boolean processExtras() {
        // Always succeeds, because the own profile needs no extras and the user comes from the
        // user manager.
        user = getApplication().getUserManager().getCurrentUser();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The delayed runnable in onResume checks this null to do nothing once the view is gone.
        uploadPhotoMenu = null;
        fabUploadPhoto = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_own_profile_fd;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Routes page selections to onPageChanged, which hides the menu and toggles the upload
        // button.
        pager.setOnPageChangeListener(pageChangeListener);

        uploadPhotoMenu = new ProfileBottomSheetUploadMenu();
        fabUploadPhoto = view.findViewById(R.id.fab_upload_photo);
        fabUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getApplication().getAnalyticsManager().trackEvent(Tracking.CustomEvent.MYPROFILE_CLICK_ADDPHOTOBTN_OK);
                if (!uploadPhotoMenu.isShown()) {
                    uploadPhotoMenu.show(getFragmentManager(), fabUploadPhoto);
                } else {
                    uploadPhotoMenu.hide();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is dereferenced here, so it must already be set. The menu must also exist,
        // which onViewCreated guarantees.
        if (pendingShowUploadMenu && user.getPhotoCount() == 0 && !uploadPhotoMenu.isShown()) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view may have been destroyed during the delay, and onDestroyView nulls
                    // the menu.
                    if (uploadPhotoMenu == null) {
                        return;
                    }
                    uploadPhotoMenu.show(getChildFragmentManager(), fabUploadPhoto);
                    // Cleared after showing so that a later resume doesn't reopen the menu.
                    pendingShowUploadMenu = false;
                }
            }, SHOW_UPLOAD_MENU_DURATION);
        }
    }

    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            OwnProfileFragmentFD.this.onPageChanged(position);
        }
    };

    @Override
    protected void onPageChanged(int position) {
        super.onPageChanged(position);
        // The null check covers calls made before onViewCreated creates the menu.
        if (uploadPhotoMenu != null && uploadPhotoMenu.isShown()) {
            uploadPhotoMenu.hide();
        }
        // The button is hidden on the info tab (index 2) and shown on the basics (0) and photos
        // (1) tabs.
        int visibility = position == TAB_INFO ? View.GONE : View.VISIBLE;
        fabUploadPhoto.setVisibility(visibility);
    }

    @Override
    protected void createOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.createOptionsMenu(menu, menuInflater);
        // Discards whatever the parent inflated so that only the settings menu remains.
        menu.clear();
        menuInflater.inflate(R.menu.menu_settings, menu);
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open upload menu and consumes the event; otherwise the parent
        // decides.
        if (uploadPhotoMenu != null && uploadPhotoMenu.isShown()) {
            uploadPhotoMenu.hide();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected Fragment createPropertiesFragment() {
        return new OwnPropertiesFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            getFragmentMediator().showSettings();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onServerAction(UploadPhotoAction action) {
        // Reacts only when the upload menu was requested through arguments, then clears the flag
        // so a second upload doesn't pop again.
        if (action.isSuccess() && pendingShowUploadMenu) {
            pendingShowUploadMenu = false;
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

}
