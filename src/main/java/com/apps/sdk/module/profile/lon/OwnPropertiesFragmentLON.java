/*
 * Shows the current user's own profile as a three-column photo grid and an editable list of
 * profile properties, both bound from the Profile held in user. Property picks arrive as a private
 * broadcast, and profession and birthday changes arrive as event-bus events; each marks the
 * profile changed and rebuilds the info list. A successful profile server action rebinds
 * everything from the user manager. Listeners are registered in onStart and released in onStop,
 * which then sends the held profile as an update if anything changed. Funnel server actions only
 * show a toast naming the screen name.
 */
package com.apps.sdk.module.profile.lon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventBirthdayChanged;
import com.apps.sdk.events.BusEventProfessionChanged;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.model.PropertyType;
import com.apps.sdk.ui.adapter.profile.UserInfoAdapter;
import com.apps.sdk.ui.adapter.profile.UserInfoEditDialogClickListener;
import com.apps.sdk.ui.adapter.profile.UserInfoItemDecorator;
import com.apps.sdk.ui.decorators.ProfilePhotoListItemSpacingDecorator;
import com.apps.sdk.ui.fragment.BaseFragment;
import com.apps.sdk.util.Utils;

import java.util.Map;

import tn.network.core.models.data.Property;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.funnel.FunnelData;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.FunnelAction;
import tn.phoenix.api.actions.ProfileAction;

public class OwnPropertiesFragmentLON extends BaseFragment {
    /**
     * Used as the grid's span count, so photos are laid out three per row.
     */
    public static final int MAX_PHOTO_ITEM_COUNT = 3;

    private RecyclerView userPhotosList;
    private RecyclerView userProfileInfoList;

    /**
     * Starts as a clone of the current user or the saved copy; property and profession edits
     * mutate this object, and onStop sends it in the update request.
     */
    private Profile user;
    /**
     * Set by every property, profession or birthday change and read in onStop to decide whether to
     * request a profile update.
     */
    private boolean isChanged;

    private int getLayoutId() {
        return R.layout.fragment_own_properties_lon;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userPhotosList = (RecyclerView) view.findViewById(R.id.user_profile_photo_list);
        userPhotosList.setLayoutManager(new GridLayoutManager(getContext(), MAX_PHOTO_ITEM_COUNT));
        userPhotosList.addItemDecoration(
                new ProfilePhotoListItemSpacingDecorator(getContext(), R.dimen.Padding_16dp));

        userProfileInfoList = (RecyclerView) view.findViewById(R.id.user_profile_info_list);
        userProfileInfoList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        userProfileInfoList.addItemDecoration(new UserInfoItemDecorator(
                getResources().getDimensionPixelSize(R.dimen.Padding_24dp)));

        view.findViewById(R.id.add_media_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getApplication().getFragmentMediator().showOwnProfileGallery();
            }
        });

        Profile currentUser = getApplication().getUserManager().getCurrentUser();
        // The clone is taken only when a current user exists; otherwise the saved bundle is tried.
        user = currentUser != null ? currentUser.clone() : null;

        // A live current user takes precedence over any saved instance state.
        if (user == null) {
            restoreUser(savedInstanceState);
        }

        bindUser(user);
    }

    private void restoreUser(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(Profile.class.getName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keyed by the class name, matching the lookup in restoreUser.
        outState.putParcelable(Profile.class.getName(), user);
        super.onSaveInstanceState(outState);
    }

    public void bindUser(Profile user) {
        this.user = user;

        // The grid appears only with more than one media item: two items show it, while zero or
        // one hide it.
        if (user.getMedia().size() > 1) {
            userPhotosList.setVisibility(View.VISIBLE);
            initPhotosList();
        } else {
            userPhotosList.setVisibility(View.GONE);
        }

        initUserInfoList();
    }

    public void onServerAction(ProfileAction action) {
        if (action.isSuccess()) {
            // Rebinds to the manager's current user object itself, not a clone, so later edits act
            // on that instance.
            bindUser(getApplication().getUserManager().getCurrentUser());
        }
    }

    private void initPhotosList() {
        UserPhotosAdapterLON userPhotosAdapterLON = new UserPhotosAdapterLON(getContext(), user);
        userPhotosList.setAdapter(userPhotosAdapterLON);
    }

    private void initUserInfoList() {
        // Rules and rows are rebuilt from user on every call, and a new adapter replaces the old
        // one instead of updating it.
        Map<PropertyType, String> editAllowance = PropertyHelper.getDefaultSectionRules(getContext());
        UserInfoAdapter userInfoAdapter = new UserInfoAdapter(getContext(),
                PropertyHelper.ownProfileInfoDefault(getContext(), user), editAllowance,
                R.layout.user_info_edit_item);

        userInfoAdapter.setUserInfoClickListener(new UserInfoEditDialogClickListener(getApplication(), user));
        userProfileInfoList.setAdapter(userInfoAdapter);
    }

    @Override
    public void onStart() {
        // Registration happens before super.onStart; onStop releases the same three listeners
        // before super.onStop.
        getApplication().getNetworkManager().registerServerActions(this);
        getEventBus().register(this);
        Utils.registerPrivateReceiver(getActivity(), propertyReceiver,
                new IntentFilter("com.apps.sdk.ui.dialog.ProfilePropertiesDialog.ACTION_PROPERTY_CALLBACK"));
        super.onStart();
    }

    @Override
    public void onStop() {
        getEventBus().unregister(this);
        getApplication().getNetworkManager().unregisterServerActions(this);
        getActivity().unregisterReceiver(propertyReceiver);
        super.onStop();

        // The update is requested only after this fragment has unregistered from server actions.
        if (isChanged) {
            getApplication().getNetworkManager().requestProfileUpdate(user);
        }
    }

    private BroadcastReceiver propertyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The property type travels as its enum ordinal under the enum's class name, so an
            // index of 2 resolves to the third PropertyType constant.
            int typeIndex = intent.getExtras().getInt(PropertyType.class.getName());
            PropertyType propertyType = PropertyType.values()[typeIndex];
            int selectedPos = intent.getExtras().getInt("position");
            // The position indexes the preset value list for that type; its id and title are
            // copied onto the user's matching property, changing user in place.
            Property selectedProperty = PropertyHelper.valuesMap.get(propertyType).get(selectedPos);
            Property property = PropertyHelper.getPropertyByType(propertyType, user);
            property.setId(selectedProperty.getId());
            property.setTitle(selectedProperty.getTitle());
            isChanged = true;
            initUserInfoList();
        }
    };

    public void onEvent(BusEventProfessionChanged busEventProfessionChanged) {
        user.setProfession(busEventProfessionChanged.getNewProfession());
        isChanged = true;
        initUserInfoList();
    }

    /**
     * No data is read from this event; it only flags the change and redraws the list.
     */
    public void onEvent(BusEventBirthdayChanged busEventBirthdayChanged) {
        isChanged = true;
        initUserInfoList();
    }

    public void onServerAction(FunnelAction action) {
        ServerResponse<FunnelData> response = action.getResponse();
        // A missing or non-success response is ignored without feedback.
        if (response == null || response.getStatus() != ServerResponse.Status.SUCCESS) {
            return;
        }
        // The action's tag is cast to String and used as the screen name in the success message,
        // shown only when funnel data is present.
        String screenName = (String) action.getTag();
        FunnelData data = action.getFunnelData();
        if (data != null) {
            showMessage(String.format(getString(R.string.settings_profile_screenname_success), screenName));
        }
    }

    private void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
