/*
 * Search grid cell for one user. It shows a fixed-ratio photo, the name with age, the city and
 * country, a video badge, and chat and favorite actions. init inflates the layout, puts a photo
 * section with height ratio 0.8 in place of the placeholder container, and assigns photoSection
 * before calling super.init. The child views are looked up after that call. bindUser fills the
 * views for a profile and attaches new click listeners on every call, so a reused cell acts on the
 * user it currently shows.
 */
package com.apps.sdk.module.search.grid.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.module.search.grid.adapter.ufi.view.SearchRatioUserPhotoSectionUFI;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;
import com.apps.sdk.ui.widget.UserGridItemBase;
import com.apps.sdk.ui.widget.UserPhotoSection;
import com.apps.sdk.util.ViewGroupUtils;

import tn.network.core.models.data.profile.Profile;

public class UserGridItemGeo extends UserGridItemBase {

    private static final float HEIGHT_RATIO = 0.8f;

    private TextView location;
    private View userActionChat;
    private AppCompatImageView userActionFavorite;
    private AppCompatImageView videoIcon;

    public UserGridItemGeo(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        inflate(getContext(), getLayoutId(), this);
        photoSection = new SearchRatioUserPhotoSectionUFI(getContext());
        photoSection.setEmptyImageScaleType(ImageView.ScaleType.CENTER_CROP);
        ((SearchRatioUserPhotoSectionUFI)photoSection).setHeightRatio(HEIGHT_RATIO);
        // The photo section takes the place of the layout's placeholder container.
        ViewGroupUtils.replaceView(findViewById(R.id.photo_section_container), photoSection);
        super.init();
        // These photo settings are applied after super.init, once the base setup has run.
        photoSection.setAttrsVisible(false);
        photoSection.setScaleType(ImageView.ScaleType.CENTER_CROP);

        location = (TextView) findViewById(R.id.user_location);
        videoIcon = (AppCompatImageView) findViewById(R.id.video_icon_ufi);
        userActionChat = findViewById(R.id.user_action_chat);
        userActionFavorite = (AppCompatImageView) findViewById(R.id.user_action_favorite);
    }

    @Override
    protected UserPhotoSection getPhotoSectionView() {
        return photoSection;
    }

    @Override
    public void bindUser(final Profile user) {
        super.bindUser(user);
        // Appends the age to the text super.bindUser left in name; for age 27, a name text N
        // becomes "N, 27".
        name.setText(name.getText() + ", " + user.getAge());
        // Location is written only when both view and geo exist; without geo, the text is
        // cleared so a recycled cell does not show the last user's location.
        if (location != null && user.getGeo() != null) {
            // Example: a profile in Paris, France shows "Paris, France".
            location.setText(user.getGeo().getCity() + ", " + user.getGeo().getCountry());
        } else if (location != null) {
            location.setText("");
        }
        photoSection.bindData(user);
        // The progress background color and progress image are set again on every bind.
        photoSection.getProgressView().setBackgroundColor(getResources().getColor(R.color.User_Profile_Progress_Image_Color));
        photoSection.setProgressImage(0);

        // Hides the location, name and chat button while the photo loads, and shows them again
        // once it is in its normal state.
        photoSection.setImageStateCallback(new ProgressImageSwitcher.ImageStateCallback() {
            @Override
            public void onStateNormal() {
                location.setVisibility(View.VISIBLE);
                name.setVisibility(View.VISIBLE);
                userActionChat.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStateLoading() {
                location.setVisibility(View.INVISIBLE);
                name.setVisibility(View.INVISIBLE);
                userActionChat.setVisibility(View.INVISIBLE);

            }
        });
        // Profiles without videos have the icon GONE, so it takes no space.
        videoIcon.setVisibility(user.hasVideos() ? View.VISIBLE : View.GONE);
        // Opens communication with this user through the fragment mediator and logs the chat-icon
        // event.
        userActionChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                application.getFragmentMediator().communicateWithUser(user);
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.OTHERPROFILE_CLICK_CHATICON_OK);
            }
        });
        userActionFavorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the favorite: a friend is removed and the icon deselected. A blocked
                // user gets a dialog and the selection stays unchanged. Anyone else is added and
                // selected. The analytics event is logged in every branch.
                if (application.getUserManager().isFriend(user)) {
                    application.getUserManager().removeFriend(user);
                    v.setSelected(false);
                } else {

                    if (user.isBlockedUser()) {
                        application.getDialogHelper().showDefaultDialog(null, null, application.getString(R.string.communications_blocked_user_text));
                    } else {
                        application.getUserManager().addFriend(user);
                        v.setSelected(true);
                    }

                }
                application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.OTHERPROFILE_CLICK_FAVICON_OK);
            }
        });
        // The initial selected state reflects whether the user was a friend at bind time.
        userActionFavorite.setSelected(application.getUserManager().isFriend(user));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.grid_item_search_result_geo;
    }
}
