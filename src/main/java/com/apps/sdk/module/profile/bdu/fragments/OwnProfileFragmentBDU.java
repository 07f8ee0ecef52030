/*
 * Shows the signed-in user's own profile: a header, a horizontal media strip, an editable list of
 * profile properties, and an upgrade button that only unpaid users see. bindUser fills every
 * widget from one Profile. It runs when saved state is restored, after activity creation if the
 * network manager reports a login, and after a successful own-profile server action. Edits arrive
 * through a private broadcast or the onEvent handlers; they change the held Profile in place, set
 * isChanged and rebuild the list. onStop then sends the whole profile for update if anything
 * changed.
 */
package com.apps.sdk.module.profile.bdu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventBirthdayChanged;
import com.apps.sdk.events.BusEventProfessionChanged;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.model.PropertyType;
import com.apps.sdk.module.profile.bdu.widgets.ProfileHeaderBDU;
import com.apps.sdk.ui.adapter.profile.UserInfoAdapter;
import com.apps.sdk.ui.adapter.profile.UserInfoEditDialogClickListener;
import com.apps.sdk.ui.adapter.profile.UserInfoItemDecorator;
import com.apps.sdk.ui.decorators.ItemSpacingDecorator;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.widget.ColoredButton;
import com.apps.sdk.ui.widget.HorizontalPhotoContainer;
import com.apps.sdk.util.ScreenUtils;
import com.apps.sdk.util.Utils;

import java.util.Map;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.Property;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.funnel.FunnelData;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.FunnelAction;
import tn.phoenix.api.actions.ProfileAction;

/**
 * Authorized user settings. Displays detailed user information.
 */
public class OwnProfileFragmentBDU extends BaseContentFragment
        implements IUserContainer, HorizontalPhotoContainer.MediaClickListener {

    private ProfileHeaderBDU profileHeaderBDU;
    private RecyclerView userProfileInfoList;
    private HorizontalPhotoContainer photoContainer;
    private ColoredButton userAddPhotoVideo;
    private ColoredButton userProfileUpgrade;

    private Profile user;
    private Toolbar toolbar;
    /**
     * Set by every edit path and read only in onStop, where it decides whether the held Profile is
     * sent to the server.
     */
    private boolean isChanged;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_own_profile_bdu;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        profileHeaderBDU = (ProfileHeaderBDU) view.findViewById(R.id.user_profile_header);

        userProfileInfoList = (RecyclerView) view.findViewById(R.id.user_profile_info_list);
        userProfileInfoList.setLayoutManager(new LinearLayoutManager(
                getApplication(), LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off so the list scrolls together with its enclosing layout
        // rather than by itself.
        userProfileInfoList.setNestedScrollingEnabled(false);
        userProfileInfoList.addItemDecoration(new UserInfoItemDecorator(
                getResources().getDimensionPixelSize(R.dimen.Padding_24dp)));

        photoContainer = (HorizontalPhotoContainer) view.
                findViewById(R.id.user_profile_photo_container);
        photoContainer.addItemDecoration(new ItemSpacingDecorator(
                getResources().getDimensionPixelSize(R.dimen.Padding_8dp)));
        initPhotoContainerGravity();
        userAddPhotoVideo = (ColoredButton) view
                .findViewById(R.id.user_profile_add_photo_video);
        userAddPhotoVideo.setOnClickListener(addPhotoOrVideoListener);
        userProfileUpgrade = (ColoredButton) view.findViewById(R.id.user_profile_upgrade);
        userProfileUpgrade.setOnClickListener(upgradeListener);

        toolbar = (Toolbar) view.findViewById(R.id.profile_toolbar);
        // Must come after every view lookup above, because bindUser writes to the header, photo
        // strip, list and upgrade button.
        restoreUser(savedInstanceState);
    }

    /**
     * Builds a new adapter from the current user on every call, so an edit to the Profile shows up
     * only after this runs. Requires user to be non-null.
     */
    protected void initUserInfoList() {
        Map<PropertyType, String> defaultSectionRules =
                PropertyHelper.getDefaultSectionRules(getContext());
        UserInfoAdapter adapter =
                new UserInfoAdapter(getContext(),
                        PropertyHelper.ownProfileInfoDefault(getContext(), user),
                        defaultSectionRules, R.layout.user_info_edit_item);

        adapter.setUserInfoClickListener(
                new UserInfoEditDialogClickListener(getApplication(), user));

        userProfileInfoList.setAdapter(adapter);
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    @Override
    public Toolbar getCustomToolbar() {
        return toolbar;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When logged in, this replaces any Profile already restored from saved state with the
        // user manager's current user. Otherwise only restored state, if any, fills the screen.
        if (getApplication().getNetworkManager().isLoggedIn()) {
            bindUser(getApplication().getUserManager().getCurrentUser());
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void bindUser(Profile user) {
        // The field must be assigned first, since initUserInfoList and initPaymentBanner read it
        // rather than the parameter.
        this.user = user;
        profileHeaderBDU.bindUser(user);

        photoContainer.bindMedias(user.getMedia(), this);
        initUserInfoList();
        initPaymentBanner();
    }

    private void initPaymentBanner() {
        // Paid users get no upgrade button; everyone else sees it.
        userProfileUpgrade.setVisibility(user.isPaid() ? View.GONE : View.VISIBLE);
    }

    View.OnClickListener addPhotoOrVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getFragmentMediator().showOwnProfileGallery();
        }
    };

    View.OnClickListener upgradeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Opens the payment page in the payment manager's side-menu zone.
            getApplication()
                    .getPaymentManager()
                    .showPaymentPage(getApplication().getPaymentManager().getSideMenuPaymentZone());
        }
    };

    @Override
    public void onStart() {
        // Registered here and unregistered in onStop, so broadcasts are handled only while the
        // fragment is started. The pair must stay balanced, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        Utils.registerPrivateReceiver(getActivity(), propertyReceiver,
                new IntentFilter("com.apps.sdk.ui.dialog.ProfilePropertiesDialog.ACTION_PROPERTY_CALLBACK"));
        super.onStart();
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(propertyReceiver);
        super.onStop();
        // Runs after the receiver is removed, so no further broadcast edit can arrive once the
        // update is requested.
        if (isChanged) {
            getApplication().getNetworkManager().requestProfileUpdate(user);
        }
    }

    /**
     * The extras carry a PropertyType ordinal under the enum's class name and a "position" index
     * into PropertyHelper.valuesMap for that type. For example, ordinal 2 with position 0 picks
     * the first option of the third constant. A missing key reads as 0. An out-of-range index,
     * missing option list or null entry leaves the profile untouched.
     */
    private BroadcastReceiver propertyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras == null || user == null) {
                return;
            }
            PropertyType[] types = PropertyType.values();
            int typeIndex = extras.getInt(PropertyType.class.getName());
            if (typeIndex < 0 || typeIndex >= types.length) {
                return;
            }
            PropertyType type = types[typeIndex];

            int selectedPosition = extras.getInt("position");
            if (PropertyHelper.valuesMap.get(type) == null
                    || selectedPosition < 0
                    || selectedPosition >= PropertyHelper.valuesMap.get(type).size()) {
                return;
            }
            Property newValue = PropertyHelper.valuesMap.get(type).get(selectedPosition);
            Property property = PropertyHelper.getPropertyByType(type, user);
            if (newValue == null || property == null) {
                return;
            }
            // Copies id and title onto the Property object already inside user, so the Profile
            // itself holds the edit that onStop sends.
            property.setId(newValue.getId());
            property.setTitle(newValue.getTitle());
            isChanged = true;
            initUserInfoList();
        }
    };

    @SuppressWarnings("unused")
    public void onEvent(BusEventProfessionChanged busEventProfessionChanged) {
        // The header is updated separately because initUserInfoList rebuilds only the list, not
        // the header.
        user.setProfession(busEventProfessionChanged.getNewProfession());
        profileHeaderBDU.updateProfession(busEventProfessionChanged.getNewProfession());
        isChanged = true;
        initUserInfoList();
    }

    @SuppressWarnings("unused")
    public void onEvent(BusEventBirthdayChanged busEventBirthdayChanged) {
        // The event's contents are not read here; the list is rebuilt from whatever the held
        // Profile contains.
        isChanged = true;
        initUserInfoList();
    }

    @Override
    public void onMediaClick(Media media) {
        // Opens the pager on the clicked media's id.
        getApplication().getFragmentMediator().showOwnPhotosPager(media.getId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unused")
    public void onServerAction(ProfileAction action) {
        // Only a successful request for the user's own profile triggers a rebind, using the fresh
        // user from the user manager.
        if (action.isSuccess() && action.isOwnProfileRequest()) {
            bindUser(getApplication().getUserManager().getCurrentUser());
        }
    }

    @SuppressWarnings("unused")
    public void onServerAction(FunnelAction action) {
        ServerResponse<FunnelData> funnelDataServerResponse = action.getResponse();
        // A toast appears only when the response status is SUCCESS and funnel data is present. The
        // action's tag, cast to String, fills the message's format argument.
        if (funnelDataServerResponse != null
                && funnelDataServerResponse.getStatus() == ServerResponse.Status.SUCCESS) {
            String screenName = (String) action.getTag();
            FunnelData funnelData = action.getFunnelData();
            if (funnelData != null) {
                showMessage(String.format(getString(R.string.settings_profile_screenname_success),
                        screenName));
            }
        }
    }

    private void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that restoreUser reads back.
        outState.putParcelable(Profile.class.getName(), user);
        super.onSaveInstanceState(outState);
    }

    private void restoreUser(Bundle savedInstanceState) {
        // The bundle is null on first creation, so nothing is bound here; onActivityCreated binds
        // instead.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable(Profile.class.getName());
            bindUser(user);
        }
    }

    private void initPhotoContainerGravity() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Tablets center the media strip horizontally, while phones align it to the left. Both
        // dimensions wrap their content.
        params.gravity = ScreenUtils.isTablet(getApplication()) ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
        photoContainer.setLayoutParams(params);
    }
}
