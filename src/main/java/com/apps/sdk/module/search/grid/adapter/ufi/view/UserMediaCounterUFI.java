package com.apps.sdk.module.search.grid.adapter.ufi.view;

import android.content.Context;
import android.util.AttributeSet;

import com.apps.sdk.R;
import com.apps.sdk.module.search.grid.adapter.bdu.widget.UserMediaCounterBDU;

import tn.network.core.models.data.profile.Profile;

/**
 * A variant of the media counter that uses its own layout and drawables while keeping the same
 * choice between videos and photos.
 */
public class UserMediaCounterUFI extends UserMediaCounterBDU {

    // the base constructors already call init(context)
    public UserMediaCounterUFI(Context context) {
        super(context);
    }

    public UserMediaCounterUFI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_profile_badges_ufi;
    }

    @Override
    public void bindUser(Profile user) {
        // Videos still take priority over photos, as in the base class. The background drawable is
        // the same in both branches, so only the icon and the count differ.
        if (user.getVideos().size() > 0) {
            badgeIcon.setImageResource(R.drawable.ic_camera_badge);
            badgeCount.setText(String.valueOf(user.getVideos().size()));

            badgeContainer.setBackgroundResource(R.drawable.user_profile_badge_ufi_photo);
        } else {
            badgeIcon.setImageResource(R.drawable.ic_photo_count);
            badgeCount.setText(String.valueOf(user.getPhotoCount()));

            badgeContainer.setBackgroundResource(R.drawable.user_profile_badge_ufi_photo);
        }
    }
}
