/*
 * Base grid cell for one user in the search results: a FrameLayout that wires up a photo section,
 * an optional name label and an optional actions section, and opens the profile when the photo is
 * tapped. Both constructors call init, and subclasses override it to inflate their layout before
 * they delegate here, because every lookup reads the inflated children. bindUser sets the progress
 * image and the loading or normal state on the photo section, then passes the profile to that
 * section and to the actions section. It also gives the photo a per-user transition name for the
 * shared-element profile transition.
 */
package com.apps.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.util.WidgetUtil;

import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;

/**
 * Container for user in search result list
 */
public abstract class UserGridItemBase extends FrameLayout implements IUserContainer {

    protected TextView name;
    protected FrameLayout actionSectionContainer;
    protected SearchUserActionsSection actionsSection;
    protected UserPhotoSection photoSection;


    /**
     * Taken from the application context, which is cast to DatingApplication.
     */
    protected DatingApplication application;
    /**
     * Read from a boolean resource; it is passed to the photo section, and subclasses check it to
     * decide where the online status is drawn.
     */
    protected boolean avatarAttrsVisible;
    /**
     * Zero means no image has been chosen yet; getProgressImageId fills it in on first use.
     */
    protected int progressImageId;

    public UserGridItemBase(Context context) {
        super(context);
        // init is a virtual call from the constructor, so subclass overrides run before the
        // subclass constructor bodies.
        init();
    }


    public UserGridItemBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        application = (DatingApplication) getContext().getApplicationContext();
        avatarAttrsVisible = application.getResources().getBoolean(R.bool.Search_Grid_Item_Photo_AttrsVisible);

        name = (TextView) findViewById(R.id.user_screenname);

        initSearchActionSection();

        avatarAttrsVisible = application.getResources().getBoolean(
                R.bool.Search_Grid_Item_Photo_AttrsVisible);

        initPhotoSection();
    }

    protected void initPhotoSection() {
        photoSection = getPhotoSectionView();

        // A tap anywhere on the photo opens the profile through onItemClick.
        photoSection.setOnClickListener(defaultPhotoClickListener);
        photoSection.setClickable(true);
        photoSection.setPhotoFadeOut(true);
        photoSection.setEmptyImageScaleType(ImageView.ScaleType.CENTER_CROP);

        // progress text init
        if (getResources().getBoolean(R.bool.Search_ProgressText_Enabled)) {
            photoSection.setProgressText(R.string.loading);
            photoSection.setProgressTextSize(R.dimen.Widget_Text_Size_Default);
        } else {
            photoSection.hideProgressText();
        }
        photoSection.setAttrsVisible(avatarAttrsVisible);
    }

    protected UserPhotoSection getPhotoSectionView() {
        return (UserPhotoSection) findViewById(R.id.photo_section);
    }

    protected View.OnClickListener defaultPhotoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onItemClick();
        }
    };

    /**
     * Logs the click event, then opens the user last bound to the photo section, with the photo
     * section as the shared element; it relies on bindUser having run.
     */
    protected void onItemClick() {
        application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.SEARCHGRID_CLICK_PHOTOIMAGE_OK);
        application.getFragmentMediator().showProfileWithSharedElement(photoSection.getUser(), photoSection);
    }

    @Override
    public void bindUser(Profile user) {
        photoSection.setProgressImage(getProgressImageId(user));

        // Users without photos stay in the loading state with the progress image, and the progress
        // text is hidden for them; users with photos get the normal state and visible progress
        // text.
        boolean hasPhotos = user.hasPhotos();
        if (!hasPhotos) {
            photoSection.setCurrentStateLoading();
        } else {
            photoSection.setCurrentStateNormal();
        }
        photoSection.getProgressText().setVisibility(hasPhotos ? VISIBLE : INVISIBLE);

        photoSection.bindData(user);

        if (name != null) {
            name.setText(user.getLogin());
        }
        if (actionsSection != null) {
            actionsSection.bindUser(user);
        }
        // For example, id 42 gives "avatar42", so each cell's photo has its own name for the
        // shared-element transition started in onItemClick.
        WidgetUtil.setTransitionName(getPhotoSection(), "avatar" + user.getId());
        // The gender name becomes the content description that accessibility services read.
        setContentDescription(user.getGender().getName());
    }

    /**
     * Only layouts that contain the container get an actions section; otherwise actionsSection
     * stays null and bindUser skips it.
     */
    protected void initSearchActionSection() {
        actionSectionContainer = (FrameLayout) findViewById(R.id.user_action_section_container);
        if (actionSectionContainer != null) {
            actionsSection = new SearchUserActionsSection(getContext());
            actionSectionContainer.addView(actionsSection);
        }
    }

    public UserPhotoSection getPhotoSection() {
        return photoSection;
    }


    protected abstract int getLayoutId();

    /**
     * The id is cached: the first call picks it from that user's gender, and later calls return
     * the same id whatever the gender. For example, if the first user bound is female, the female
     * drawable is kept for every later user in this cell. A nonzero value from setProgressImage
     * overrides the choice, and setting 0 lets the gender choose again.
     */
    protected int getProgressImageId(Profile user) {
        if (this.progressImageId != 0) {
            return this.progressImageId;
        }

        if (user.getGender() == Gender.MALE) {
            this.progressImageId = getMaleProgressImageId();
        } else {
            this.progressImageId = getFemaleProgressImageId();
        }
        return this.progressImageId;
    }

    protected int getMaleProgressImageId() {
        /*** default ***/
        return R.drawable.Search_Progress_Small_Male;
    }

    protected int getFemaleProgressImageId() {
        /*** default ***/
        return R.drawable.Search_Progress_Small_Female;
    }

    /**
     * Only forwards to the photo section; avatarAttrsVisible keeps its resource value.
     */
    public void setAttrsVisible(boolean visible) {
        photoSection.setAttrsVisible(visible);
    }

    public void setProgressImage(int progressImageId) {
        this.progressImageId = progressImageId;
    }
}
