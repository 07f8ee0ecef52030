/*
 * A looking-for banner variant that inflates a different layout and otherwise behaves exactly like
 * LookingForBanner.
 */
package com.apps.sdk.ui.widget.banner;

import android.content.Context;

import com.apps.sdk.R;

public class LookingForBannerVID extends LookingForBanner {

    public LookingForBannerVID(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.banner_user_profile_looking_for_vid;
    }

}
