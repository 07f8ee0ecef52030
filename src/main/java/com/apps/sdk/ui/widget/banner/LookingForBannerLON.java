/*
 * A looking-for banner variant whose only change is its layout resource; all behaviour is
 * inherited from LookingForBanner.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;

import com.apps.sdk.R;

public class LookingForBannerLON extends LookingForBanner {

    public LookingForBannerLON(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.banner_user_profile_looking_for_lon;
    }

}
