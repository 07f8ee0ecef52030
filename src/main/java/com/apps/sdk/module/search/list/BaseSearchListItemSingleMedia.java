/*
 * Base for a search-list row: init inflates the layout, adds a SearchUserActionsSection and looks
 * up header views, any of which may be missing from the layout. bindUser fills whichever headers
 * exist from a Profile and then hands the media area to the subclass through bindMediaSection.
 * Header clicks find the profile from the view tag set during binding, and media clicks ask the
 * UserPhotoSection for it; both go to the subclass's onUserClick. Because init runs inside the
 * constructor, subclass overrides of init and initMediaSection run before the subclass's own field
 * initializers.
 */
package com.apps.sdk.module.search.list;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.ui.widget.SearchUserActionsNavigationFrom;
import com.apps.sdk.ui.widget.SearchUserActionsSection;
import com.apps.sdk.ui.widget.UserPhotoSection;
import com.apps.sdk.ui.widget.UserProfileBadges;

import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;

/**
 * All header views are not mandatory (will be only null checked), if you don't declare it in layout.
 * By default contains user action section.
 */
public abstract class BaseSearchListItemSingleMedia extends FrameLayout implements IUserContainer {

    /**
     * Assigned in init from the application context, so it is available to initMediaSection and
     * every later call.
     */
    protected DatingApplication application;

    protected UserProfileBadges badges;
    protected ImageView status;
    protected TextView basics;
    protected TextView location;
    protected TextView photosCounter;
    protected SearchUserActionsSection userActions;
    private View basicsShadow;

    /**
     * The tag is set only in bindUser, so a click before binding passes null to onUserClick.
     */
    protected View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Profile user = (Profile) v.getTag();
            onUserClick(user);
        }
    };

    protected View.OnClickListener userMediaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Profile user = ((UserPhotoSection) v).getUser();
            onUserClick(user);
        }
    };

    public BaseSearchListItemSingleMedia(Context context) {
        super(context);
        // Called from the constructor, so any field assigned in a subclass's init override must
        // not also have an initializer, or that initializer would overwrite it.
        init();
    }

    public BaseSearchListItemSingleMedia(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.widget_search_list_single_media_content;
    }

    protected void init() {
        // The layout is inflated first so every later findViewById can find its view.
        inflate(getContext(), getLayoutId(), this);
        application = (DatingApplication) getContext().getApplicationContext();

        // The media section is set up before the action section is added.
        initMediaSection();

        FrameLayout actionSectionContainer = (FrameLayout) findViewById(R.id.user_action_section_container);
        userActions = new SearchUserActionsSection(getContext());
        userActions.setNavigationFrom(SearchUserActionsNavigationFrom.SearchList);
        // Unlike the header views, this container is not null-checked, so every layout used here
        // must declare it.
        actionSectionContainer.addView(userActions);
        badges = (UserProfileBadges) findViewById(R.id.user_badges);
        status = (ImageView) findViewById(R.id.status_online);
        basics = (TextView) findViewById(R.id.user_basics);
        if (basics != null) {
            basics.setOnClickListener(headerClickListener);
        }
        location = (TextView) findViewById(R.id.user_location);
        if (location != null) {
            location.setOnClickListener(headerClickListener);
        }
        photosCounter = (TextView) findViewById(R.id.user_photos_count);
        basicsShadow = findViewById(R.id.user_basics_shadow);
    }

    protected abstract void initMediaSection();

    protected abstract void bindMediaSection(Profile user);

    @Override
    public void bindUser(Profile user) {
        userActions.bindUser(user);
        if (status != null) {
            status.setImageResource(application.getResourceManager().getOnlineStatusResId(user));
        }
        if (location != null) {
            // Only the city is shown; the tag lets headerClickListener recover the profile.
            location.setText(user.getGeo().getCity());
            location.setTag(user);
        }
        if (basics != null) {
            // Produces text of the form "login, 25".
            String basicsStr = new StringBuilder(user.getLogin())
                    .append(", ")
                    .append(user.getAge())
                    .toString();
            basics.setText(basicsStr);
            basics.setTag(user);
        }
        if (badges != null) {
            badges.bindData(user);
        }
        if (photosCounter != null) {
            // The plain total, for example "5".
            photosCounter.setText(String.valueOf(user.getPhotoCount()));
        }
        // After the bare count, so a media section that keeps an "n/total" counter in the same
        // view has the last word.
        bindMediaSection(user);
        if(basicsShadow != null) {
            // The shadow is made visible only once a user has been bound.
            basicsShadow.setVisibility(View.VISIBLE);
        }
        setContentDescription(user.getGender().getName());
    }

    protected abstract void onUserClick(Profile user);

    @DrawableRes
    protected int getProgressImageId(Profile user) {
        // Any gender other than MALE gets the female placeholder.
        return user.getGender() == Gender.MALE ? R.drawable.Search_Progress_Male : R.drawable.Search_Progress_Female;
    }

    public SearchUserActionsSection getUserActions() {
        return userActions;
    }

}
