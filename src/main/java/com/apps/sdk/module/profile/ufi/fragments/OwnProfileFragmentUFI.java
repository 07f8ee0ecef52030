/*
 * Shows and edits the signed-in user's own profile on top of the general user-profile fragment,
 * always reading the user from the user manager instead of from arguments or bound profiles. Edits
 * come in two ways: a broadcast from the property dialog, and bus events for profession and
 * birthday. Each edit changes the user object in place, sets isChanged and rebuilds the info list.
 * The receiver is registered only between onStart and onStop, and onStop sends the collected edits
 * as one profile update request. Successful server responses for the own profile reload the user
 * and refresh the photo and info views.
 */
package com.apps.sdk.module.profile.ufi.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventBirthdayChanged;
import com.apps.sdk.events.BusEventProfessionChanged;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.model.PropertyType;
import com.apps.sdk.ui.adapter.profile.UserInfoAdapter;
import com.apps.sdk.ui.adapter.profile.UserInfoEditDialogClickListener;
import com.apps.sdk.ui.widget.ColoredButton;
import com.apps.sdk.util.Utils;

import java.util.List;

import tn.network.core.models.data.Property;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.funnel.FunnelData;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.FunnelAction;
import tn.phoenix.api.actions.ProfileAction;

public class OwnProfileFragmentUFI extends UserProfileFragmentUFI {

    private View viewMoreHint;
    private ColoredButton userAddPhotoVideo;
    /**
     * Set by every edit path and read in onStop to decide whether the profile must be sent to the
     * server.
     */
    private boolean isChanged;

    View.OnClickListener addPhotoOrVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getFragmentMediator().showOwnProfileGallery();
        }
    };

    /**
     * Extras carry a PropertyType ordinal under the enum's class name and a "position" into that
     * type's list in PropertyHelper.valuesMap. For example, ordinal 2 with position 3 copies the
     * fourth value of the third type onto the user's property of that type.
     */
    private BroadcastReceiver propertyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            // getInt yields 0 when the key is absent, so a missing ordinal picks the first enum
            // constant; the range check below only rejects values outside the enum.
            int ordinal = extras.getInt(PropertyType.class.getName());
            PropertyType[] types = PropertyType.values();
            if (ordinal < 0 || ordinal >= types.length) {
                return;
            }
            PropertyType type = types[ordinal];
            int position = extras.getInt("position");

            List<Property> values = PropertyHelper.valuesMap.get(type);
            if (values == null || position < 0 || position >= values.size()) {
                return;
            }
            Property property = values.get(position);
            Property currentUserProperty = PropertyHelper.getPropertyByType(type, user);
            if (property == null || currentUserProperty == null) {
                return;
            }
            // The user's existing property object is updated rather than replaced, so the same
            // user instance is what onStop later sends.
            currentUserProperty.setId(property.getId());
            currentUserProperty.setTitle(property.getTitle());

            isChanged = true;
            initUserInfoList();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(false);
        initViews(view);
        updateUserProfileInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_own_profile_ufi;
    }

    @Override
    protected boolean processExtras() {
        // Arguments are ignored; the current user is always used and extras are reported as valid.
        user = getApplication().getUserManager().getCurrentUser();
        return true;
    }

    protected void initViews(View view) {
        userAddPhotoVideo = (ColoredButton) view.findViewById(R.id.user_profile_add_photo_video);
        userAddPhotoVideo.setOnClickListener(addPhotoOrVideoListener);
        viewMoreHint = view.findViewById(R.id.view_more_hint);
        viewMoreHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager opens at the first media item's id.
                getApplication().getFragmentMediator().showOwnPhotosPager(user.getMedia().get(0).getId());
            }
        });
    }

    @Override
    protected void updateUserProfileInfo() {
        super.updateUserProfileInfo();
        if (viewMoreHint != null) {
            // the photo list shows at most 5 items, the hint leads to the rest
            viewMoreHint.setVisibility(user.getMedia().size() > 5 ? View.VISIBLE : View.INVISIBLE);
        }
        initPhotosList();
    }

    @Override
    public void bindUser(Profile u) {
        // The passed profile is ignored in favour of the current user from the user manager.
        user = getApplication().getUserManager().getCurrentUser();
        super.bindUser(user);
    }

    public void onServerAction(FunnelAction action) {
        ServerResponse<FunnelData> response = action.getResponse();
        if (response != null && response.getStatus() == ServerResponse.Status.SUCCESS) {
            // The request tag is cast to String and used as the new screen name in the success
            // message.
            String screenName = (String) action.getTag();
            if (action.getFunnelData() != null) {
                showMessage(String.format(getString(R.string.settings_profile_screenname_success), screenName));
            }
        }
    }

    @Override
    public void onServerAction(ProfileAction action) {
        // Only successful own-profile responses reload the user, but every action is still passed
        // to the superclass.
        if (action.isSuccess() && action.isOwnProfileRequest()) {
            user = getApplication().getUserManager().getCurrentUser();
            updateUserProfileInfo();
        }
        super.onServerAction(action);
    }

    @Override
    protected void requestUserInfo(String loginOrId) {
        // The login or id is ignored, because the own profile is always refreshed through the
        // network manager.
        getApplication().getNetworkManager().refreshCurrentUserInfo();
    }

    @Override
    protected void initUserInfoList() {
        // A new adapter is built on each call, so the list reflects the user object as it was just
        // changed by an edit.
        UserInfoAdapter adapter = new UserInfoAdapter(getContext(), PropertyHelper.ownProfileInfoDefault(getContext(), user), null, R.layout.user_info_edit_item);
        adapter.setUserInfoClickListener(new UserInfoEditDialogClickListener(getApplication(), user));
        userInfoList.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        // The receiver is registered before the superclass's onStart runs, and is unregistered
        // again in onStop.
        Utils.registerPrivateReceiver(getActivity(), propertyReceiver,
                new IntentFilter("com.apps.sdk.ui.dialog.ProfilePropertiesDialog.ACTION_PROPERTY_CALLBACK"));
        super.onStart();
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(propertyReceiver);
        super.onStop();
        // The update is sent after the superclass's onStop, and only if at least one edit
        // happened.
        if (isChanged) {
            getApplication().getNetworkManager().requestProfileUpdate(user);
        }
    }

    public void onEvent(BusEventProfessionChanged event) {
        user.setProfession(event.getNewProfession());
        isChanged = true;
        initUserInfoList();
    }

    public void onEvent(BusEventBirthdayChanged event) {
        // The event's data is not read here; the list is simply rebuilt from the current user.
        isChanged = true;
        initUserInfoList();
    }
}
