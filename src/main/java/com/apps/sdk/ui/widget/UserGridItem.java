/*
 * Fills a search-result grid cell with the profile's age, city, photo count, a "login, age" line
 * and badges, on top of what UserGridItemBase binds. init inflates the layout before it looks up
 * these views and before it calls super.init, because the base class finds its name view, action
 * container and photo section in the same inflated children. bindUser runs the base binding first
 * and then fills each view only if the layout has it. It finishes by placing the online-status
 * icon beside the text or on the photo section.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.widget.TextViewCompat;
import android.view.View;
import android.widget.TextView;

import com.apps.sdk.R;

import tn.network.core.models.data.profile.Profile;

public class UserGridItem extends UserGridItemBase {

    private TextView location;
    private TextView age;
    protected UserProfileBadges badges;
    private TextView photosCounter;
    private TextView basics;
    private View basicsShadow;

    public UserGridItem(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // The base constructor calls init, so these fields are assigned during super(context),
        // before this class's constructor body runs.
        inflate(getContext(), getLayoutId(), this);
        badges = (UserProfileBadges) findViewById(R.id.user_badges);
        location = (TextView) findViewById(R.id.user_location);
        age = (TextView) findViewById(R.id.user_age);
        photosCounter = (TextView) findViewById(R.id.user_photos_count);
        basicsShadow = findViewById(R.id.user_basics_shadow);
        basics = (TextView) findViewById(R.id.user_basics);

        super.init();
    }

    /**
     * Subclasses can return another layout; bindUser null-checks every view looked up here, so
     * such layouts may leave any of them out.
     */
    protected int getLayoutId() {
        return R.layout.grid_item_search_result;
    }

    @Override
    public void bindUser(Profile user) {
        super.bindUser(user);
        if (age != null) {
            age.setText(String.valueOf(user.getAge()));
        }
        // Without geo data the text is cleared, so a reused cell does not keep the previous user's
        // city.
        if (location != null && user.getGeo() != null) {
            location.setText(user.getGeo().getCity());
        } else if (location != null) {
            location.setText("");
        }
        if (photosCounter != null) {
            photosCounter.setText(String.valueOf(user.getPhotoCount()));
        }
        if (basics != null) {
            // For example, login "anna" and age 27 give "anna, 27".
            basics.setText(user.getLogin() + ", " + user.getAge());

        }
        if (basicsShadow != null) {
            basicsShadow.setVisibility(VISIBLE);
        }
        if (this.badges != null) {
            this.badges.bindData(user);
        }
        updateOnlineStatus(user);
    }

    protected void updateOnlineStatus(Profile user) {
        // When the photo section hides its attributes, the status drawable goes at the start of
        // the basics text, or of the name when the layout has no basics view; otherwise the photo
        // section shows the status.
        if (!avatarAttrsVisible) {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(basics == null ? name : basics,
                    VectorDrawableCompat.create(application.getResources(),
                            application.getResourceManager().getOnlineStatusResId(user), application.getTheme()),
                    null, null, null);
        } else {
            photoSection.updateOnlineStatus();
        }
    }

}
