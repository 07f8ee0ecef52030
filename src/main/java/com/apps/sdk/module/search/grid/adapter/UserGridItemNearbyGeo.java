/*
 * Nearby search grid cell that shows a user photo with height ratio 1.45 and a view-on-map action.
 * init builds the photo section, wires the map action once, then calls super.init. bindUser stores
 * the profile in the user field, so the map click acts on whichever user the cell shows now. The
 * map click opens the GEO_FEATURE payment page when that zone has a payment URL; otherwise it
 * opens the location profile for the stored user.
 */
package com.apps.sdk.module.search.grid.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.model.payment.PaymentZone;
import com.apps.sdk.module.search.grid.adapter.bdu.widget.RatioUserPhotoSectionBDU;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;
import com.apps.sdk.ui.widget.UserGridItemBase;
import com.apps.sdk.ui.widget.UserPhotoSection;
import com.apps.sdk.util.Utils;
import com.apps.sdk.util.ViewGroupUtils;

import tn.network.core.models.data.profile.Profile;

public class UserGridItemNearbyGeo extends UserGridItemBase {

    private static final float HEIGHT_RATIO = 1.45f;
    private TextView viewOnMap;

    /**
     * Set on each bindUser and read by handleMapClick; null until the first bind.
     */
    private Profile user;

    public UserGridItemNearbyGeo(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.grid_item_search_nearby_result_geo;
    }

    @Override
    protected void init() {
        inflate(getContext(), getLayoutId(), this);
        photoSection = new RatioUserPhotoSectionBDU(getContext());
        photoSection.setEmptyImageScaleType(ImageView.ScaleType.CENTER_CROP);
        ((RatioUserPhotoSectionBDU)photoSection).setHeightRatio(HEIGHT_RATIO);
        ViewGroupUtils.replaceView(findViewById(R.id.photo_section_container), photoSection);
        viewOnMap = (TextView) findViewById(R.id.user_action_view_on_map);

        // Without Google Play services the map action is hidden, though its listener is still
        // attached below.
        if (!Utils.isGooglePlayServicesAvailable(getContext())) {
            viewOnMap.setVisibility(GONE);
        }

        viewOnMap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleMapClick();
            }
        });

        super.init();
    }

    @Override
    public void bindUser(final Profile user) {
        super.bindUser(user);
        this.user = user;

        photoSection.getProgressView().setBackgroundColor(getResources().getColor(R.color.User_Profile_Progress_Image_Color));
        photoSection.setProgressImage(0);

        // Only the name is hidden while the photo loads.
        photoSection.setImageStateCallback(new ProgressImageSwitcher.ImageStateCallback() {
            @Override
            public void onStateNormal() {
                name.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStateLoading() {
                name.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected UserPhotoSection getPhotoSectionView() {
        return photoSection;
    }

    private void handleMapClick() {
        // A payment URL for the geo feature takes priority: the payment page opens instead of the
        // map profile.
        if (application.getPaymentManager().isPaymentUrlExist(PaymentZone.GEO_FEATURE)) {
            application.getPaymentManager().showPaymentPage(PaymentZone.GEO_FEATURE);
        } else if (user != null) {
            application.getFragmentMediator().showLocationProfileFragment(user);
        }
    }
}
