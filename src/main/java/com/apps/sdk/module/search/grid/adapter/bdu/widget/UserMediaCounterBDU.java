/*
 * A badge that shows either a user's video count or photo count, with an icon and background
 * chosen to match. Both constructors inflate the layout returned by getLayoutId and look up the
 * container, icon and count views. bindUser then chooses the video or photo variant. Subclasses
 * can replace the layout and the binding, and the protected fields let them reuse the looked-up
 * views.
 */
package com.apps.sdk.module.search.grid.adapter.bdu.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.interfaces.IUserContainer;

import tn.network.core.models.data.profile.Profile;

public class UserMediaCounterBDU extends RelativeLayout implements IUserContainer {

    protected AppCompatImageView badgeIcon;
    protected TextView badgeCount;
    protected View badgeContainer;

    public UserMediaCounterBDU(Context context) {
        super(context);
        init(context);
    }

    public UserMediaCounterBDU(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * This is called from the constructors, so an override of getLayoutId runs before any subclass
     * fields are initialised and must not depend on them.
     */
    protected void init(Context context) {
        inflate(context, getLayoutId(), this);

        badgeContainer = findViewById(R.id.user_media_counter_container);

        badgeIcon = (AppCompatImageView) findViewById(R.id.user_media_counter_image);
        badgeCount = (TextView) findViewById(R.id.user_badges_text);
    }

    @Override
    public void bindUser(Profile user) {
        // Videos take priority over photos. With 2 videos and 5 photos the badge shows a camera
        // icon and "2". With 0 videos and 5 photos it shows the photo icon and "5".
        if (user.getVideos().size() > 0) {
            badgeIcon.setImageResource(R.drawable.ic_camera_badge);
            badgeCount.setText(String.valueOf(user.getVideos().size()));

            badgeContainer.setBackgroundResource(R.drawable.user_profile_badge_bdu_gradient_video);
        } else {
            badgeIcon.setImageResource(R.drawable.ic_photo_count);
            badgeCount.setText(String.valueOf(user.getPhotoCount()));

            badgeContainer.setBackgroundResource(R.drawable.user_profile_badge_bdu_gradient_photo);
        }
    }

    protected int getLayoutId() {
        return R.layout.user_profile_badges_bdu;
    }
}
