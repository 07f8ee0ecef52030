/*
 * A looking-for banner variant that changes only the inflated layout; everything else is inherited
 * from LookingForBanner.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;

import com.apps.sdk.R;

public class LookingForBannerBDU extends LookingForBanner {

    public LookingForBannerBDU(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.banner_user_profile_looking_for_bdu;
    }

}
