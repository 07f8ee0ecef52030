/*
 * A side banner variant that changes only the membership banner layout and leaves inflation and
 * click handling to the SideBanner base class.
 */
package com.apps.sdk.module.banners.sidebanner.bn;

import android.content.Context;
import android.util.AttributeSet;

import com.apps.sdk.R;
import com.apps.sdk.ui.widget.banner.SideBanner;

public class SideBannerFD extends SideBanner {

    public SideBannerFD(Context context) {
        super(context);
    }

    public SideBannerFD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBannerFD(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getMembershipBannerLayout() {
        return R.layout.banner_membership_fd;
    }
}
