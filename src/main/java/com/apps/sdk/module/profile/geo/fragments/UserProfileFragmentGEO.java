/*
 * Profile screen for another user, built on the UFI user-profile fragment: it has collapsible
 * about and photo sections, a map preview with the user's avatar as the marker, and a "last seen
 * near" address. bindUser drives the map: with geo data it calls initMap, and without it asks the
 * network manager for the user's info. onServerAction then calls initMap once an action for this
 * user arrives and the geo data is present. The formatted address is kept in a field that survives
 * recreation through the saved state. Tapping the map opens a payment page or the location screen.
 */
package com.apps.sdk.module.profile.geo.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.model.PropertyHelper;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.module.profile.geo.view.ProfileHeaderGEO;
import com.apps.sdk.module.profile.ufi.fragments.UserProfileFragmentUFI;
import com.apps.sdk.module.profile.ufi.view.ProfileHeaderUFI;
import com.apps.sdk.ui.adapter.profile.UserInfoAdapter;
import com.apps.sdk.ui.widget.banner.LookingForBanner;
import com.apps.sdk.ui.widget.banner.LookingForBannerGEO;
import com.apps.sdk.ui.widget.maps.BaiduMapStatic;
import com.apps.sdk.util.CircularTransformation;
import com.apps.sdk.util.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.mypopsy.maps.StaticMap;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.ProfileAction;

public class UserProfileFragmentGEO extends UserProfileFragmentUFI {

    private static final int MAP_ZOOM = 18;
    private static final int MAP_SIZE = 640;
    /**
     * Saved-state key for the formatted address.
     */
    private static final String ADDRESS_KEY = "addressKey";

    private View aboutContainerView;
    private View photoContainerIcon;

    // UI
    private TextView lastSeenLocation;
    private ImageView mapView;

    private ImageView marker;
    /**
     * Set on the UI thread after a lookup, written in onSaveInstanceState and read back in
     * onCreate, so a recreated fragment can show text before a new lookup finishes.
     */
    private String address;

    private View infoContainerIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only present when the fragment is being recreated.
        if (savedInstanceState != null)
            address = savedInstanceState.getString(ADDRESS_KEY);
    }

    @Override
    protected void initViews() {
        super.initViews();
        infoContainerIcon = getView().findViewById(R.id.info_container_icon);
        // Both sections start expanded, so their icons start selected to match.
        infoContainerIcon.setSelected(true);

        // Fills the inherited container and photo-list fields from this layout, so the base class
        // and the toggle below use these views.
        userPhotoContainer = getView().findViewById(R.id.user_profile_photo_container);

        userPhotosList = (RecyclerView) getView().findViewById(R.id.user_profile_photo_list);
        photoContainerIcon = getView().findViewById(R.id.photo_container_icon);
        photoContainerIcon.setSelected(true);

        aboutContainerView = getView().findViewById(R.id.user_profile_about_container);
        aboutContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visibility and the icon's selected state are switched together, so the icon
                // always reflects whether the list is open.
                if (userInfoList.getVisibility() == View.VISIBLE) {
                    userInfoList.setVisibility(View.GONE);
                    infoContainerIcon.setSelected(false);
                } else {
                    userInfoList.setVisibility(View.VISIBLE);
                    infoContainerIcon.setSelected(true);
                }
            }
        });

        userPhotoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userPhotosList.getVisibility() == View.VISIBLE) {
                    userPhotosList.setVisibility(View.GONE);
                    photoContainerIcon.setSelected(false);
                } else {
                    userPhotosList.setVisibility(View.VISIBLE);
                    photoContainerIcon.setSelected(true);
                }
            }
        });

        lastSeenLocation = (TextView) getView().findViewById(R.id.location_last_seen);
        mapView = (ImageView) getView().findViewById(R.id.map_view);
        marker = (ImageView) getView().findViewById(R.id.marker);

        // Shows the address restored in onCreate, if any.
        if (address != null)
            lastSeenLocation.setText(address);
    }

    @Override
    protected ProfileHeaderUFI getProfileHeader() {
        // Provides the GEO header in place of the base header.
        return new ProfileHeaderGEO(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_profile_geo;
    }

    @Override
    protected LookingForBanner createLookingForBanner() {
        // Provides the GEO banner in place of the base one.
        return new LookingForBannerGEO(getContext());
    }

    @Override
    public void bindUser(Profile user) {
        super.bindUser(user);
        // A null user skips both the map and the request.
        if (user != null) {
            if (user.getGeo() != null) {
                initMap();
            }
            else {
                // Request tagged "userProfile geo"; the map is built later from onServerAction.
                getApplication().getNetworkManager().requestUserInfo(user.getId(), "userProfile geo");
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the address even when it is null, before the base class saves its own state.
        outState.putString(ADDRESS_KEY, address);
        super.onSaveInstanceState(outState);
    }

    private LatLng getLatLng() {
        return new LatLng(user.getGeo().getLatitude(), user.getGeo().getLongitude());
    }

    private void handleMapClick() {
        // Show the payment page if one exists for the geo feature, otherwise open the location screen
        if (getApplication().getPaymentManager().isPaymentUrlExist(PaymentZone.GEO_FEATURE)) {
            getApplication().getPaymentManager().showPaymentPage(PaymentZone.GEO_FEATURE);
        } else {
            getFragmentMediator().showLocationProfileFragment(user);
        }
    }

    @Override
    protected void initUserInfoList() {
        // Uses the default user-profile properties with no item click listener, so this list is
        // read-only.
        UserInfoAdapter userInfoAdapter = new UserInfoAdapter(getContext(), PropertyHelper.userProfileInfoDefault(getContext(), user),
                null, R.layout.user_info_item_vertical);
        userInfoList.setAdapter(userInfoAdapter);

    }

    /**
     * Requires user.getGeo() to be non-null; bindUser and onServerAction both check this before
     * calling.
     */
    private void initMap() {
        // Load the user's avatar into the marker
        int markerSize = getResources().getDimensionPixelSize(R.dimen.marker_photo_size);
        // The marker stays unset when there is no primary photo; otherwise the avatar is resized
        // to a marker_photo_size square and cropped to a circle.
        if (user.getPrimaryPhoto() != null) {
            String markerURL = user.getPrimaryPhoto().getAvatarUrl();
            Picasso.with(getContext()).load(markerURL).resize(markerSize, markerSize).transform(new CircularTransformation(0, 0)).into(marker);
        }
        // Async  operation
        new Thread(new Runnable() {
            // The same background lookup as the location screen, but the result is also stored in
            // address so that it survives recreation.
            @Override
            public void run() {
                // Here in China use Nominatim
                final String geoName = getResources().getBoolean(R.bool.isAppForChina)
                        ? Utils.getAddressNominatim(getLatLng(), getApplication())
                        : Utils.getAddressByLatLng(getLatLng(), getApplication());
                // A hidden or detached fragment skips the UI update; the lookup result is then
                // dropped.
                if (isVisible()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            address = String.format(Locale.getDefault(), getString(R.string.last_seen_near), geoName);
                            if (lastSeenLocation != null) {
                                lastSeenLocation.setText(address);
                            }
                        }
                    });
                }
            }
        }).start();
        // Load the URL in to image view anyway
        String mapURL;
        // The map URL does not depend on the address lookup, so the image loads even if the lookup
        // is slow.
        if (getResources().getBoolean(R.bool.isAppForChina)) {
            BaiduMapStatic.GeoPoint baiduMapCenter = new BaiduMapStatic.GeoPoint(user.getGeo().getLatitude(), user.getGeo().getLongitude());
            mapURL = new BaiduMapStatic().center(baiduMapCenter).size(MAP_SIZE, MAP_SIZE).zoom(MAP_ZOOM).toString();
        } else {
            StaticMap.GeoPoint googleMapCenter = new StaticMap.GeoPoint(user.getGeo().getLatitude(), user.getGeo().getLongitude());
            mapURL = new StaticMap().center(googleMapCenter).size(MAP_SIZE, MAP_SIZE).zoom(MAP_ZOOM).toString();
        }
        Picasso.with(getContext()).load(mapURL).into(mapView);
        // Each initMap call sets a new listener, replacing the previous one.
        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleMapClick();
            }
        });
    }

    @Override
    public void onServerAction(ProfileAction action) {
        super.onServerAction(action);
        // Runs again on every matching server action, restarting the address lookup and reloading
        // the map; it is skipped while the user still has no geo data, which initMap needs.
        if (user != null && user.getGeo() != null && user.getId().equals(action.getUserId())) {
            initMap();
        }
    }

}
