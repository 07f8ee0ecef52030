/*
 * Shows one profile's location full-screen: a static map image centred on the profile's
 * coordinates, the avatar and login, and a "last seen near" address. The profile arrives as a
 * parcelable argument set by newInstance, and onViewCreated reads it before anything else runs.
 * onViewCreated then finds the views and calls initUI, which requests the map, binds the avatar
 * and name, starts the address lookup on a worker thread and wires the back and message buttons.
 * The map provider and the address service are both chosen by the same boolean resource, so the
 * two always agree.
 */
package com.apps.sdk.module.profile.geo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.ui.fragment.BaseContentFragment;
import com.apps.sdk.ui.widget.UserRoundedPhoto;
import com.apps.sdk.ui.widget.maps.BaiduMapStatic;
import com.apps.sdk.util.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.mypopsy.maps.StaticMap;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import tn.network.core.models.data.profile.Profile;

public class LocationProfileFragmentGEO extends BaseContentFragment {

    /**
     * Bundle key shared by newInstance, which writes the profile, and onViewCreated, which reads
     * it back.
     */
    private static final String PROFILE_KEY = "profileKey";

    /**
     * Used for both map providers: zoom level 18 and a square 640 by 640 image request.
     */
    private static final int MAP_ZOOM = 18;
    private static final int MAP_SIZE = 640;

    /**
     * Set in onViewCreated; initMap and getLatLng assume its getGeo() is non-null.
     */
    private Profile user;

    private TextView userName;
    private TextView lastSeen;
    private UserRoundedPhoto userPhoto;
    private View backBtn;
    private View messageBtn;

    /**
     * Keeping the profile in the arguments bundle lets the framework restore it when it recreates
     * the fragment, so no constructor argument is needed.
     */
    public static LocationProfileFragmentGEO newInstance(Profile user) {
        Bundle b = new Bundle();
        b.putParcelable(PROFILE_KEY, user);
        LocationProfileFragmentGEO fragment = new LocationProfileFragmentGEO();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the fragment was built through newInstance, so that the arguments exist.
        this.user = getArguments().getParcelable(PROFILE_KEY);
        this.userName = view.findViewById(R.id.user_name);
        this.lastSeen = view.findViewById(R.id.location_last_seen);
        this.backBtn = view.findViewById(R.id.back_btn);
        this.messageBtn = view.findViewById(R.id.message_button);
        FrameLayout photoContainer = view.findViewById(R.id.user_photo_container);
        // The rounded photo widget is created in code and added to the container rather than
        // inflated from the layout.
        userPhoto = new UserRoundedPhoto(getContext());
        photoContainer.addView(userPhoto);
        // Runs last because it uses every view found above as well as user.
        initUI();
    }

    /**
     * Order: map request, avatar and login, background address lookup, then click listeners; only
     * the lookup is deferred.
     */
    private void initUI() {
        initMap();
        userPhoto.bindAvatar(user.getPrimaryPhoto());
        userName.setText(user.getLogin());

        // Async  operation
        new Thread(new Runnable() {
            // The Utils lookups return the address directly, so they run here off the main thread
            // and the result is posted back with runOnUiThread.
            @Override
            public void run() {
                // Here in China use Nominatim
                final String geoName = getResources().getBoolean(R.bool.isAppForChina)
                        ? Utils.getAddressNominatim(getLatLng(), getApplication())
                        : Utils.getAddressByLatLng(getLatLng(), getApplication());
                // Skips the UI update when the fragment is no longer visible, so a slow lookup
                // does not touch a detached fragment.
                // The activity is taken once: it goes null, and getString throws, once the fragment
                // is detached.
                final Activity activity = getActivity();
                if (isVisible() && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The resolved name fills the last_seen_near format string with the
                            // default locale; the null check covers a layout without
                            // location_last_seen.
                            String address = String.format(Locale.getDefault(), activity.getString(R.string.last_seen_near), geoName);
                            if (lastSeen != null) {
                                lastSeen.setText(address);
                            }
                        }
                    });
                }
            }
        }).start();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back delegates to the activity's own back handling.
                getActivity().onBackPressed();
            }
        });

        messageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands this profile to the fragment mediator to open communication with that
                // user.
                getApplication().getFragmentMediator().communicateWithUser(user);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_location_profile_geo;
    }

    @Override
    public boolean hasCustomToolbar() {
        return true;
    }

    /**
     * Builds the static-map URL from the profile's coordinates and calls getView(), so it must run
     * after the view exists, as it does from onViewCreated.
     */
    private void initMap() {
        String mapUrl;
        ImageView mapView = (ImageView) getView().findViewById(R.id.map_view);
        // If it's a China app, use BaiduMap
        if (getResources().getBoolean(R.bool.isAppForChina)) {
            BaiduMapStatic.GeoPoint baiduMapCenter = new BaiduMapStatic.GeoPoint(user.getGeo().getLatitude(), user.getGeo().getLongitude());
            mapUrl = new BaiduMapStatic().center(baiduMapCenter).size(MAP_SIZE, MAP_SIZE).zoom(MAP_ZOOM).toString();
        }
        else {
            StaticMap.GeoPoint googleMapCenter = new StaticMap.GeoPoint(user.getGeo().getLatitude(), user.getGeo().getLongitude());
            mapUrl = new StaticMap().center(googleMapCenter).size(MAP_SIZE, MAP_SIZE).zoom(MAP_ZOOM).toString();
        }
        // Picasso downloads the URL asynchronously and sets the result on map_view.
        Picasso.with(getContext()).load(mapUrl).into(mapView);
    }

    /**
     * Wraps the profile's coordinates as a LatLng for the Utils address lookups.
     */
    private LatLng getLatLng() {
        return new LatLng(user.getGeo().getLatitude(), user.getGeo().getLongitude());
    }

}
