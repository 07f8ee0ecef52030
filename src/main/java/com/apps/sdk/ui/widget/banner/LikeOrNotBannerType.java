/*
 * The fixed set of like-or-not payment banner variants. Each pairs a text string resource with two
 * background drawables, and LikeOrNotPaymentBanner picks between the two backgrounds from the
 * current user's gender and orientation.
 */
package com.apps.sdk.ui.widget.banner;

import com.apps.sdk.R;

public enum LikeOrNotBannerType {

    MEMBERSHIP(R.string.banner_payment_like_or_not_membership,
            R.drawable.bg_lon_banner_full, R.drawable.bg_lon_banner_full_man),
    FEATURES(R.string.banner_payment_like_or_not_features,
            R.drawable.bg_lon_banner_features, R.drawable.bg_lon_banner_features_man);

    int textResId;
    int bgResId;
    int bgResIdMan;

    private LikeOrNotBannerType(int textResId, int bgResId, int bgResIdMan) {
        this.textResId = textResId;
        this.bgResId = bgResId;
        this.bgResIdMan = bgResIdMan;
    }

    public int getTextResId() {
        return textResId;
    }

    public int getBgResId() {
        return bgResId;
    }

    public int getBgResIdMan() {
        return bgResIdMan;
    }
}
