/*
 * Wraps one media item as a tappable tile. init inflates the layout, creates a center-cropped
 * UserPhotoSection in code and adds it to the container view. bindPhoto then loads a single Media
 * into it. initListener is called separately and decides on tap whether to open the own-photos
 * pager or another user's pager at the given media id.
 */
package com.apps.sdk.module.profile.ufi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.ui.activity.MainActivity;
import com.apps.sdk.ui.widget.UserPhotoSection;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.profile.Profile;

public class UserPhotoItem extends FrameLayout {

    private UserPhotoSection userPhoto;
    private DatingApplication application;
    private int layoutId = R.layout.user_photo_item;

    public UserPhotoItem(Context context) {
        super(context);
        init();
    }

    public UserPhotoItem(Context context, int layoutId) {
        super(context);
        // Java runs field initializers after super(context) returns, so this assignment overrides
        // the default. It must come before init, which reads layoutId to inflate.
        this.layoutId = layoutId;
        init();
    }

    public UserPhotoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), layoutId, this);
        // Requires the context to be a MainActivity, or the cast throws.
        application = (DatingApplication) ((MainActivity)getContext()).getApplication();
        ViewGroup userPhotoContainer = (ViewGroup) findViewById(R.id.user_photo_container);
        userPhoto = new UserPhotoSection(getContext());
        userPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        userPhoto.getProgressView().setBackgroundColor(
                getContext().getResources().getColor(R.color.User_Profile_Progress_Image_Color));
        userPhotoContainer.addView(userPhoto);
    }

    public void bindPhoto(Media photo){
        userPhoto.bindAvatar(photo);
    }

    public void initListener(final Profile user, final String mediaId){
        // Each call replaces the earlier listener, and no tap is handled until this has been
        // called once.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (application.getUserManager().isCurrentUser(user)) {
                    application.getFragmentMediator().showOwnPhotosPager(mediaId);
                } else {
                    application.getFragmentMediator().showUserPhotosPager(user, mediaId);
                }
            }
        });
    }

}
