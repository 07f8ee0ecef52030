/*
 * A looking-for banner variant that swaps only the layout; binding, visibility and clicks come
 * from LookingForBanner.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;

import com.apps.sdk.R;

public class LookingForBannerGEO extends LookingForBanner {

    public LookingForBannerGEO(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.banner_user_profile_looking_for_geo;
    }

}
