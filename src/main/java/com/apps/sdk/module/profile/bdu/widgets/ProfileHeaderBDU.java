/*
 * Renders a compact profile header: a rounded photo, a "login, age" line and a profession line
 * that is hidden when empty. bindUser fills all three and makes a photo tap open the media pager
 * at the profile's first media item, while updateProfession later changes only the profession
 * line. The hosting context must be a MainActivity because init casts it.
 */
package com.apps.sdk.module.profile.bdu.widgets;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.activity.MainActivity;
import com.apps.sdk.ui.widget.UserRoundedPhoto;

import tn.network.core.models.data.profile.Profile;

public class ProfileHeaderBDU extends FrameLayout implements IUserContainer {

    /**
     * Taken from the context in init; bindUser reaches the application object through it.
     */
    private MainActivity activity;

    private UserRoundedPhoto userPhoto;
    private TextView userNameAndAge;
    private TextView userProfession;

    public ProfileHeaderBDU(@NonNull Context context) {
        super(context);
        init();
    }

    public ProfileHeaderBDU(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        activity = ((MainActivity) getContext());

        // Inflates the header layout into this frame, so the three findViewById calls below only
        // find their views after this line.
        inflate(getContext(), getLayoutId(), this);

        userPhoto = (UserRoundedPhoto) findViewById(R.id.user_profile_photo);
        userNameAndAge = (TextView) findViewById(R.id.user_profile_name_and_age);
        userProfession = (TextView) findViewById(R.id.user_profile_profession);
    }

    @LayoutRes
    private int getLayoutId() {
        return R.layout.user_profile_header_bdu;
    }

    @Override
    public void bindUser(final Profile user) {
        final DatingApplication application = ((DatingApplication) activity.getApplication());
        userPhoto.bindData(user);
        userNameAndAge.setText(getUserNameAndAge(user));
        userProfession.setText(user.getProfession());
        // An empty profession hides the line with GONE so it takes no space; getProfession() must
        // not return null, since isEmpty is called on it.
        userProfession.setVisibility(user.getProfession().isEmpty() ? GONE : VISIBLE);
        userPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a profile with neither photos nor videos do nothing; otherwise the pager
                // opens at the id of getMedia().get(0).
                if (user.hasPhotos() || user.hasVideos()) {
                    application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.OTHERPROFILE_CLICK_AVAIMAGE_OK);
                    String mediaId = user.getMedia().get(0).getId();
                    application.getFragmentMediator().showOwnPhotosPager(mediaId);
                }
            }
        });
    }

    /**
     * Uses the same empty check as bindUser, so newProfession must be non-null.
     */
    public void updateProfession(String newProfession) {
        userProfession.setVisibility(newProfession.isEmpty() ? GONE : VISIBLE);
        userProfession.setText(newProfession);
    }

    private String getUserNameAndAge(Profile user) {
        // For login x1 and age 30 the text is "x1, 30".
        return user.getLogin() + ", " + user.getAge();
    }
}
