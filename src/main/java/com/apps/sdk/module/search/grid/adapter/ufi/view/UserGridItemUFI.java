/*
 * A search-grid cell that is wider than tall, with an action row, a location line, a media counter
 * and a video icon. init sets the photo ratio, runs the base setup, then looks up the extra views.
 * The base setup relies on initSearchActionSection to add the action row, which bindUser later
 * fills. bindUser layers age, location, image-loading visibility and badges on top of the base
 * binding.
 */
package com.apps.sdk.module.search.grid.adapter.ufi.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apps.sdk.R;
import com.apps.sdk.module.search.grid.adapter.bdu.widget.RatioUserPhotoSectionBDU;
import com.apps.sdk.ui.widget.ProgressImageSwitcher;
import com.apps.sdk.ui.widget.UserGridItemBase;

import tn.network.core.models.data.profile.Profile;

public class UserGridItemUFI extends UserGridItemBase {

    /**
     * A cell 300 px wide is measured 204 px tall.
     */
    private static final float HEIGHT_RATIO = .68f;

    private SearchActionSectionUFI searchSection;
    private UserMediaCounterUFI mediaCounter;
    private AppCompatImageView videoIcon;
    private TextView location;

    public UserGridItemUFI(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        inflate(getContext(), getLayoutId(), this);

        // The ratio is applied before super.init(), and photoSection is used only after that call.
        RatioUserPhotoSectionBDU photoSectionBDU = (RatioUserPhotoSectionBDU) findViewById(R.id.photo_section);
        photoSectionBDU.setHeightRatio(HEIGHT_RATIO);

        super.init();
        photoSection.setAttrsVisible(false);

        location = (TextView) findViewById(R.id.user_location);
        mediaCounter = (UserMediaCounterUFI) findViewById(R.id.user_media_counter);
        videoIcon = (AppCompatImageView) findViewById(R.id.video_icon_ufi);
    }

    @Override
    public void bindUser(final Profile user) {
        super.bindUser(user);
        searchSection.bindUser(user);
        // This relies on super.bindUser having already set the name. A name of "Anna" with age 29
        // becomes "Anna, 29".
        name.setText(name.getText() + ", " + user.getAge());
        if (location != null && user.getGeo() != null) {
            location.setText(user.getGeo().getCity() + ", " + user.getGeo().getCountry());
        } else if (location != null) {
            // The location is cleared when there is no geo data, so a reused cell never shows the
            // previous user's place.
            location.setText("");
        }

        photoSection.bindData(user);
        photoSection.setProgressImage(R.drawable.bg_empty_search);
        // The name and location are hidden while the image loads and shown when it is in its
        // normal state. The location is toggled only when the user has geo data.
        photoSection.setImageStateCallback(new ProgressImageSwitcher.ImageStateCallback() {
            @Override
            public void onStateNormal() {
                name.setVisibility(View.VISIBLE);
                if (location != null && user.getGeo() != null) {
                    location.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStateLoading() {
                name.setVisibility(View.INVISIBLE);
                if (location != null && user.getGeo() != null) {
                    location.setVisibility(View.INVISIBLE);
                }
            }
        });

        mediaCounter.bindUser(user);
        videoIcon.setVisibility(user.hasVideos() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initSearchActionSection() {
        // The layout must contain a FrameLayout with this id, and bindUser needs searchSection to
        // exist before it runs.
        FrameLayout searchActionContainer = (FrameLayout) findViewById(R.id.user_action_section_container);
        searchSection = new SearchActionSectionUFI(getContext());
        searchActionContainer.addView(searchSection);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.grid_item_search_result_ufi;
    }
}
