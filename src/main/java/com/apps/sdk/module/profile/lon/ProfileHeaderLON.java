/*
 * Shows a profile's main photo, a "login, age" line and its location, and sends a tap on the photo
 * through the application's fragment mediator. Both constructors run init, which looks up the
 * application and the three views once. bindUser then fills the views and replaces the photo's
 * click listener, so the header follows the last non-null profile bound.
 */
package com.apps.sdk.module.profile.lon;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.ui.widget.UserPhotoSection;

import tn.network.core.models.data.profile.Profile;

/**
 * Header of the LON own profile: the main photo, the screenname with the age, and the location.
 * A tap on the photo opens the own photos, or the photo upload when there are none.
 */
public class ProfileHeaderLON extends FrameLayout implements IUserContainer {

    private DatingApplication application;
    private UserPhotoSection profilePhoto;
    private TextView nameView;
    private TextView locationView;

    public ProfileHeaderLON(Context context) {
        super(context);
        init();
    }

    public ProfileHeaderLON(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The cast only works when the app's Application is a DatingApplication; otherwise init
        // throws ClassCastException.
        application = (DatingApplication) getContext().getApplicationContext();
        inflate(getContext(), R.layout.user_profile_header_lon, this);
        profilePhoto = (UserPhotoSection) findViewById(R.id.user_profile_photo);
        nameView = (TextView) findViewById(R.id.user_profile_name);
        locationView = (TextView) findViewById(R.id.user_profile_location);
    }

    @Override
    public void bindUser(final Profile user) {
        // A null profile leaves the views and the old click listener exactly as they were.
        if (user == null) {
            return;
        }
        profilePhoto.bindData(user);
        // The age is appended as text, e.g. login "sam" and age 27 give "sam, 27".
        nameView.setText(user.getLogin() + ", " + user.getAge());
        String location = user.getLocationString();
        // isEmpty is true for both null and "", so either hides the row; GONE also frees its space
        // in the layout.
        if (TextUtils.isEmpty(location)) {
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setText(location);
            locationView.setVisibility(View.VISIBLE);
        }
        profilePhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.hasPhotos() || user.hasVideos()) {
                    // The pager opens at the first media item's id; the photo grid adapter starts
                    // at index 1 and skips that item.
                    application.getFragmentMediator().showOwnPhotosPager(user.getMedia().get(0).getId());
                } else {
                    application.getFragmentMediator().showPhotoUpload();
                }
            }
        });
    }
}
