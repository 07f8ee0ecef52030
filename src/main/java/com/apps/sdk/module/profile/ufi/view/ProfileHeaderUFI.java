/*
 * Builds a profile header view that shows the user's main photo, an action section for other users
 * and a video badge, and opens a media pager when tapped. The constructors run init, which
 * inflates the layout, wires the child views and casts the context to MainActivity to reach the
 * application object. bindUser must come after init. It fills the photo, shows the action section
 * only for profiles other than the signed-in one, and installs the click handler that calls the
 * application's fragment mediator.
 */
package com.apps.sdk.module.profile.ufi.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.module.search.grid.adapter.ufi.view.SearchActionSectionUFI;
import com.apps.sdk.ui.activity.MainActivity;
import com.apps.sdk.ui.widget.UserPhotoSection;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.profile.Profile;

public class ProfileHeaderUFI extends FrameLayout implements IUserContainer {

    private UserPhotoSection profilePhoto;
    private SearchActionSectionUFI searchSection;
    private DatingApplication application;
    private AppCompatImageView videoIcon;

    public ProfileHeaderUFI(Context context) {
        super(context);
        init();
    }

    public ProfileHeaderUFI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called from init during construction, so an override runs before any subclass fields are
     * assigned and must not depend on them.
     */
    protected int getLayoutId() {
        return R.layout.user_profile_header_ufi;
    }

    protected void init() {
        inflate(getContext(), getLayoutId(), this);
        // The context must be a MainActivity, or this cast throws ClassCastException.
        application = (DatingApplication) ((MainActivity) getContext()).getApplication();
        profilePhoto = (UserPhotoSection) findViewById(R.id.user_profile_photo);
        profilePhoto.getProgressView().setBackgroundColor(
                getContext().getResources().getColor(R.color.User_Profile_Progress_Image_Color));
        profilePhoto.setEmptyImageScaleType(ImageView.ScaleType.CENTER_CROP);

        FrameLayout userActionSection = (FrameLayout) findViewById(R.id.user_action_section_container);
        searchSection = getSearchSection();
        // Stays hidden until bindUser receives a profile that is not the current user.
        searchSection.setVisibility(View.GONE);
        userActionSection.addView(searchSection);

        videoIcon = (AppCompatImageView) findViewById(R.id.video_icon_ufi);
        // This feature flag sets only the state before the first bind, because bindUser replaces
        // it with a check of the profile's own videos.
        videoIcon.setVisibility(application.getResources().getBoolean(R.bool.video_send_feature_is_enabled) ?
                View.VISIBLE : View.INVISIBLE);
    }

    /**
     * This factory hook also runs during construction, and the view it returns is added to the
     * action container.
     */
    protected SearchActionSectionUFI getSearchSection() {
        return new SearchActionSectionUFI(getContext());
    }

    @Override
    public void bindUser(final Profile user) {
        profilePhoto.bindData(user);

        if (searchSection != null && !application.getUserManager().isCurrentUser(user)) {
            searchSection.bindUser(user);
            searchSection.setVisibility(View.VISIBLE);
        }

        videoIcon.setVisibility(user.hasVideos() ? View.VISIBLE : View.INVISIBLE);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the pager at the first media entry, so getMedia() must hold at least one
                // item whenever hasVideos or hasPhotos is true, or get(0) throws.
                if(user.hasVideos() || user.hasPhotos()) {
                    if (application.getUserManager().isCurrentUser(user)) {
                        application.getFragmentMediator().showOwnPhotosPager(user.getMedia().get(0).getId());
                    } else {
                        application.getFragmentMediator().showUserPhotosPager(user, user.getMedia().get(0).getId());
                    }
                }
            }
        });
    }

}
