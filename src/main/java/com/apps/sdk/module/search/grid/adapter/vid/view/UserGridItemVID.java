/*
 * A search-grid cell that shows a profile photo, a city and country line, and a video icon when
 * the profile has videos. The adapter sets big or small mode, which chooses the icon margins, the
 * progress placeholder and whether the info container may appear. The photo section's state
 * callback hides the info container while an image loads and shows it again on the normal state,
 * only for big cells.
 */
package com.apps.sdk.module.search.grid.adapter.vid.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;
import com.apps.sdk.ui.widget.UserGridItemBase;

import tn.network.core.models.data.profile.Profile;

public class UserGridItemVID extends UserGridItemBase {

    private TextView location;
    /**
     * Set by setBigPhoto and read by bindUser and the image-state callback, so it must be set
     * before binding for the margins and placeholder to match the cell size.
     */
    private boolean isBigPhoto;
    private FrameLayout userInfoContainer;
    private View videoIcon;

    public UserGridItemVID(@NonNull Context context) {
        super(context);
    }

    public UserGridItemVID(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        // The layout is inflated before super.init(), and every view lookup and photoSection call
        // here follows both.
        inflate(getContext(), getLayoutId(), this);
        super.init();
        location = (TextView) findViewById(R.id.user_location);
        videoIcon = findViewById(R.id.video_icon_vid);
        photoSection.setAttrsVisible(false);
        userInfoContainer = (FrameLayout) findViewById(R.id.search_user_info_container);
        photoSection.setImageStateCallback(new ProgressImageSwitcher.ImageStateCallback() {
            @Override
            public void onStateNormal() {
                // Small cells never reveal the container here; they keep the visibility the
                // adapter gave them.
                if (isBigPhoto) {
                    userInfoContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStateLoading() {
                // INVISIBLE keeps the container's space in the layout while the image loads,
                // unlike GONE.
                userInfoContainer.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void initPhotoSection() {
        super.initPhotoSection();
        photoSection.setPhotoFadeOut(false);
    }

    @Override
    public void bindUser(Profile user) {
        super.bindUser(user);
        if (location != null && user.getGeo() != null) {
            // The location is set only when geo data exists. Otherwise the text is cleared so a
            // recycled cell does not keep the text from its previous user.
            location.setText(user.getGeo().getCity() + ", " + user.getGeo().getCountry());
        } else if (location != null) {
            location.setText("");
        }
        videoIcon.setVisibility(user.getVideos().size() > 0 ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) videoIcon.getLayoutParams();
        // Each margin takes the big or small dimension according to the current mode.
        int marginBottom = application.getResources().getDimensionPixelOffset(isBigPhoto ? R.dimen.video_icon_big_margin_bottom : R.dimen.video_icon_small_margin_bottom);
        int marginRight = application.getResources().getDimensionPixelOffset(isBigPhoto ? R.dimen.video_icon_big_margin_right : R.dimen.video_icon_small_margin_right);
        iconParams.setMargins(0, 0, marginRight, marginBottom);
        videoIcon.setLayoutParams(iconParams);
        videoIcon.setVisibility(user.getVideos().size() > 0 ? View.VISIBLE : View.GONE);
        // Big cells get a placeholder drawable; small cells pass 0.
        photoSection.setProgressImage(isBigPhoto ? R.drawable.bg_empty_search_vid : 0);
        photoSection.hideProgressText();
    }

    public void setBigPhoto(boolean bigPhoto) {
        this.isBigPhoto = bigPhoto;
        // Each call, in either mode, passes false to setNeedToShowVideoIcon; the cell's own
        // videoIcon is shown or hidden by bindUser.
        photoSection.setNeedToShowVideoIcon(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.grid_item_search_result_vid;
    }

    @Override
    protected void onItemClick() {
        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.SEARCHGRID_CLICK_PHOTOIMAGE_OK);
        // Opens the photo pager for the profile held by the photo section, with an empty string as
        // the second argument.
        application.getFragmentMediator().showUserPhotosPager(photoSection.getUser(), "");
    }
}
