/*
 * Shows and edits the signed-in user's own profile on top of the shared user-profile fragment: it
 * takes the current user in processExtras, binds it to the view, and opens a property dialog when
 * the about-me block or an info row is tapped. Picks from that dialog come back as a private
 * broadcast, and profession, birthday and description edits arrive as bus events. Each of these
 * handlers sets isChanged and redraws the info. The receiver is registered in onStart and removed
 * in onStop, and onStop asks the server for a profile update if isChanged is set. Profile replies
 * from the server rebind the refreshed current user and hide the progress indicator.
 */
package com.apps.sdk.module.profile.vid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.events.BusEventBirthdayChanged;
import com.apps.sdk.events.BusEventChangeProgressVisibility;
import com.apps.sdk.events.BusEventDescriptionChanged;
import com.apps.sdk.events.BusEventProfessionChanged;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.model.PropertyType;
import com.apps.sdk.model.UserInfoItem;
import com.apps.sdk.ui.adapter.profile.UserInfoAdapter;
import com.apps.sdk.util.Utils;

import tn.network.core.models.data.Property;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.funnel.FunnelData;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.FunnelAction;
import tn.phoenix.api.actions.ProfileAction;

public class OwnProfileFragmentVID extends BaseUserProfileFragmentVID {

    private DatingApplication application;
    private Button upgradeButton;
    private Button addPhotoOrVideoButton;
    /**
     * Set by every edit handler and read in onStop. Nothing in this class clears it, so once it is
     * set, every later onStop requests an update.
     */
    private boolean isChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = getApplication();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        upgradeButton = (Button) view.findViewById(R.id.upgrade_button);
        addPhotoOrVideoButton = (Button) view.findViewById(R.id.upload_media);
        setupListeners();
        // Must come after the findViewById calls because the bindUser override dereferences
        // upgradeButton.
        bindUser(user);
    }

    private void setupListeners() {
        addPhotoOrVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentMediator().showOwnProfileGallery();
            }
        });

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the payment page for the zone that the payment manager reports for the
                // side menu.
                getApplication().getPaymentManager().showPaymentPage
                        (getApplication().getPaymentManager().getSideMenuPaymentZone());
            }
        });
    }

    @Override
    public void bindUser(Profile user) {
        super.bindUser(user);
        // Paid users get no upgrade button, and GONE also removes its layout space.
        upgradeButton.setVisibility(user.isPaid() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected UserInfoAdapter createAdapter(Profile user) {
        // Rows come from the default own-profile property list and use the editable row layout.
        return new UserInfoAdapter(getContext(), PropertyHelper.ownProfileInfoDefault(getContext(), user),
                null, R.layout.user_info_edit_item);
    }

    @Override
    protected void fillUserInfo(final Profile user) {
        super.fillUserInfo(user);
        aboutMeText.setText(PropertyHelper.getPropertyValue(getContext(), PropertyType.ABOUT_DESCRIPTION, user));
        aboutMeContainer.setVisibility(View.VISIBLE);
        // The listener is set again on every fillUserInfo call and captures the user passed in.
        aboutMeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                application.getDialogHelper().showProfilePropertyDialog(
                        PropertyType.ABOUT_DESCRIPTION, user);
            }
        });

        userInfoAdapter.setUserInfoClickListener(new UserInfoAdapter.OnUserInfoClickListener() {
            @Override
            public void onUserInfoItemClicked(UserInfoItem item) {
                PropertyType type = item.getPropertyType();
                application.getDialogHelper().showProfilePropertyDialog(type, user);
            }
        });
    }

    private BroadcastReceiver propertyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extras carry the enum ordinal under the PropertyType class name, so ordinal 2
            // selects values()[2]. The "position" extra indexes that type's list in
            // PropertyHelper.valuesMap.
            int typeId = intent.getExtras().getInt(PropertyType.class.getName());
            PropertyType type = PropertyType.values()[typeId];
            int position = intent.getExtras().getInt("position");
            Property property = PropertyHelper.valuesMap.get(type).get(position);
            // Copies the id and title into the user's existing property object instead of
            // replacing it, so the held user reflects the choice.
            Property toChange = PropertyHelper.getPropertyByType(type, user);
            toChange.setId(property.getId());
            toChange.setTitle(property.getTitle());
            isChanged = true;
            fillUserInfo(user);
        }
    };

    @Override
    public void onStart() {
        // Pairs with the unregister in onStop, so a broadcast sent while the fragment is stopped
        // is not received.
        Utils.registerPrivateReceiver(getActivity(), propertyReceiver,
                new IntentFilter("com.apps.sdk.ui.dialog.ProfilePropertiesDialog.ACTION_PROPERTY_CALLBACK"));
        super.onStart();
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(propertyReceiver);
        super.onStop();
        if (isChanged) {
            // Sent after super.onStop, at most once per stop.
            getApplication().getNetworkManager().requestProfileUpdate(user);
        }
    }

    public void onEvent(BusEventProfessionChanged event) {
        user.setProfession(event.getNewProfession());
        isChanged = true;
        fillUserInfo(user);
    }

    /**
     * The event's contents are not read here; the handler only marks the change and redraws.
     */
    public void onEvent(BusEventBirthdayChanged event) {
        isChanged = true;
        fillUserInfo(user);
    }

    public void onEvent(BusEventDescriptionChanged event) {
        user.setDescription(event.getNewDescription());
        isChanged = true;
        fillUserInfo(user);
    }

    public void onServerAction(FunnelAction action) {
        ServerResponse<FunnelData> response = action.getResponse();
        if (response != null && response.getStatus() == ServerResponse.Status.SUCCESS) {
            // The tag is cast to a String and used as the screenname, and the message appears only
            // when funnel data is present.
            String screenname = (String) action.getTag();
            if (action.getFunnelData() != null) showMessage(String.format(
                    getString(R.string.settings_profile_screenname_success), screenname));
        }
    }

    @Override
    public void onServerAction(ProfileAction action) {
        // Only successful own-profile replies rebind, using the user manager's current copy. The
        // progress hide below is posted whatever the outcome.
        if (action.isSuccess() && action.isOwnProfileRequest()) {
            user = getApplication().getUserManager().getCurrentUser();
            bindUser(user);
        }
        getEventBus().post(BusEventChangeProgressVisibility.getEventHideProgress(
                "user_profile_fragment_tag"));

    }

    @Override
    protected boolean processExtras() {
        // Always uses the current user rather than arguments, and returns true unconditionally.
        user = getApplication().getUserManager().getCurrentUser();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_own_profile_vid;
    }

}
