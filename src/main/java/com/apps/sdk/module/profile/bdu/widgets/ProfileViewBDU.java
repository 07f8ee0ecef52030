/*
 * Shows another user's profile as a vertical photo pager with a collapsible info panel. bindUser
 * must run first: it stores the profile, builds the pager adapter and wires the page indicator.
 * Tapping the name, or calling an expand method, reveals the panel and requests the full profile
 * if only a partial one is held. While the view is attached, server responses for that user
 * refresh the profile and the block label. collapse reverses the expand and locks scrolling. The
 * listener has to be set before expanding or receiving profile data.
 */
package com.apps.sdk.module.profile.bdu.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.interfaces.IUserContainer;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.ui.activity.MainActivity;
import com.apps.sdk.ui.adapter.VerticalPhotosPagerAdapter;
import com.apps.sdk.ui.widget.PagerIndicatorScroll;
import com.apps.sdk.ui.widget.VerticalViewPager;
import com.apps.sdk.ui.widget.VerticalViewPagerAdjusted;

import tn.network.core.models.data.Media;
import tn.network.core.models.data.profile.Profile;
import tn.phoenix.api.actions.BlockUserAction;
import tn.phoenix.api.actions.ProfileAction;
import tn.phoenix.api.actions.UnblockUserAction;

public class ProfileViewBDU extends FrameLayout implements IUserContainer {
    /**
     * Duration in milliseconds of the info panel's entry animation set.
     */
    private static final int ANIMATION_DURATION = 150;
    /**
     * Filled with login and age, e.g. "x1, 30".
     */
    private static final String USER_NAME_AGE_FORMAT = "%s, %s";
    private MainActivity activity;

    private VerticalViewPagerAdjusted verticalPhotoPager;
    private FloatingActionButton backButtonProfile;
    private UserInfoViewBDU userInfoContainer;
    private FrameLayout userDataLoadingView;
    private AppCompatImageView emptyViewImage;
    private Profile user;
    /**
     * Set by both expand methods and cleared by collapse; a swipe from the top acts as back only
     * while it is true.
     */
    private boolean profileExpanded;
    private View darkenView;
    private DatingApplication application;
    private TextView userInfoBlock;
    private TextView userInfoReport;
    private LinearLayout userInfoBlockReportContainer;
    private PagerIndicatorScroll pagerIndicatorScroll;
    private RelativeLayout infoContainer;
    private NestedScrollView scrollView;
    private TextView userName;
    private VerticalPhotosPagerAdapter verticalPhotosPagerAdapter;
    /**
     * Must be set before the name is tapped or profile data arrives, since both call it without a
     * null check.
     */
    private ProfileViewListener listener;

    public ProfileViewBDU(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ProfileViewBDU(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers this view's onServerAction overloads while attached; after detach, responses
        // no longer reach it.
        application.getNetworkManager().registerServerActions(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        application.getNetworkManager().unregisterServerActions(this);
    }

    private void init(Context context) {
        // The context must be a MainActivity, or this cast throws.
        activity = (MainActivity) context;
        // Inflates through a Theme_Base wrapper, so the layout's widgets resolve their attributes
        // from that theme.
        inflate(new ContextThemeWrapper(getContext(), R.style.Theme_Base), R.layout.profile_view_bdu, this);
        application = ((DatingApplication) activity.getApplication());
        backButtonProfile = (FloatingActionButton) findViewById(R.id.back_btn_profile);
        // The back button only appears once the profile is expanded.
        backButtonProfile.setVisibility(INVISIBLE);
        verticalPhotoPager = (VerticalViewPagerAdjusted) findViewById(R.id.vertical_photo_pager);
        pagerIndicatorScroll = ((PagerIndicatorScroll) findViewById(R.id.pager_indicator_scroll));
        backButtonProfile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        userInfoBlock = (TextView) findViewById(R.id.user_info_block);
        userInfoBlock.setOnClickListener(blockListener);
        userInfoReport = (TextView) findViewById(R.id.user_info_report);
        userInfoReport.setOnClickListener(reportListener);
        userInfoBlockReportContainer = (LinearLayout) findViewById(R.id.user_block_report_container);
        userDataLoadingView = (FrameLayout) findViewById(R.id.user_profile_empty_view);
        emptyViewImage = (AppCompatImageView) findViewById(R.id.empty_view_image);
        infoContainer = (RelativeLayout) findViewById(R.id.user_profile_container);
        // The info panel stays hidden until an expand call shows it.
        infoContainer.setVisibility(GONE);
        userInfoContainer = (UserInfoViewBDU) findViewById(R.id.user_info_container);
        darkenView = findViewById(R.id.darken_view);
        scrollView = (NestedScrollView) findViewById(R.id.user_info_scroll);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Darkens the photo area as the info scrolls up. With a 400 px pager height,
                // scrollY 100 gives alpha 0.25; at or beyond that height the alpha keeps its last
                // value.
                float collapseHeightPx = getContext().getResources().getDimensionPixelSize(R.dimen.UserProfile_VerticalPager_Height);
                if (scrollY < collapseHeightPx) {
                    darkenView.setAlpha(scrollY / collapseHeightPx);
                }
                // The photo pager accepts swipes only when the info is scrolled fully to the top.
                verticalPhotoPager.setEnabled(scrollY == 0);
            }
        });
        userName = (TextView) findViewById(R.id.user_name);
        userName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name notifies the listener first and then expands with animation.
                listener.onProfileExpandStart();
                expandProfile();
            }
        });
    }


    /**
     * Delivered through the network manager while attached. It is ignored unless it succeeded and
     * concerns the bound user; in that case the stored profile is replaced by the returned data.
     */
    public void onServerAction(ProfileAction result) {
        if (result.isSuccess() && user != null && user.getId().equals(result.getUserId())) {
            user = result.getResponse().getData();
            updateUserProfileInfo();
        }
    }

    /**
     * Needs bindUser to have run first, since the pager adapter is created there.
     */
    protected void updateUserProfileInfo() {
        userInfoContainer.bindUser(user);

        // Pages are filled from the new media only when the adapter is empty, so a pager that
        // already has pages keeps them.
        if (verticalPhotosPagerAdapter.getCount() == 0) {
            verticalPhotosPagerAdapter.updateItems(user.getMedia());
        }

        // A full profile hides the loading view, and the clear call stops the pulse started by
        // initEmptyViewAnimation.
        userDataLoadingView.setVisibility(user.isFullProfile() ? INVISIBLE : VISIBLE);
        emptyViewImage.clearAnimation();

        // updating indicator scroll count
        pagerIndicatorScroll.setIndicatorViewPager(verticalPhotoPager);
        userInfoBlockReportContainer.setVisibility(VISIBLE);
        updateBlockButtonState();

        listener.onProfileInfoUpdated(user);
    }

    /**
     * Shows the info panel and back button and hides the name. A partial profile triggers a
     * request whose ProfileAction response later reaches onServerAction and fills in the data.
     */
    public void expandProfile() {
        verticalPhotoPager.setExpanded(true);
        if (!user.isFullProfile()) {
            application.getNetworkManager().requestUserInfoWithBehaviourBanner(user.getId(), "BaseUserProfileFragment.onActivityCreated");
        }
        infoContainer.setVisibility(VISIBLE);
        backButtonProfile.setVisibility(VISIBLE);

        initEmptyViewAnimation();
        initInfoContainerAnimation();

        TranslateAnimation infoContainerAnimation = new TranslateAnimation(0, 0, 200, 0);
        infoContainerAnimation.setInterpolator(new DecelerateInterpolator());
        userInfoContainer.startAnimation(infoContainerAnimation);

        userName.setVisibility(INVISIBLE);

        pagerIndicatorScroll.setVisibility(VISIBLE);

        // Removes the touch blocker installed by collapse, so the info can scroll again.
        scrollView.setOnTouchListener(null);

        profileExpanded = true;
    }

    /*
    * expands profile view without animation
    * */
    public void expandWithoutAnimation() {
        // Makes the same state changes as expandProfile but without the panel's slide and scale
        // animations; the loading pulse still starts.
        verticalPhotoPager.setExpanded(true);
        if (!user.isFullProfile()) {
            application.getNetworkManager().requestUserInfoWithBehaviourBanner(user.getId(), "BaseUserProfileFragment.onActivityCreated");
        }
        infoContainer.setVisibility(VISIBLE);
        backButtonProfile.setVisibility(VISIBLE);

        initEmptyViewAnimation();
        userName.setVisibility(INVISIBLE);
        pagerIndicatorScroll.setVisibility(VISIBLE);
        scrollView.setOnTouchListener(null);
        profileExpanded = true;
    }

    /**
     * Over ANIMATION_DURATION the panel slides up from 300 px below and widens from 90% to full
     * width, anchored at its bottom centre. Fill-after keeps the end state until collapse clears
     * it.
     */
    private void initInfoContainerAnimation() {
        AnimationSet set = new AnimationSet(false);
        set.setInterpolator(new DecelerateInterpolator());
        set.setFillAfter(true);
        set.setDuration(ANIMATION_DURATION);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                300, 0);

        // Create a scale animation
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        infoContainer.startAnimation(set);
    }

    /**
     * Pulses the loading image between full and 60% opacity every 400 ms, reversing without end
     * until updateUserProfileInfo clears it.
     */
    private void initEmptyViewAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.6f);
        alphaAnimation.setDuration(400);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        emptyViewImage.startAnimation(alphaAnimation);
    }

    @Override
    public void bindUser(Profile user) {
        if (user != null) {
            this.user = user;
            userName.setText(String.format(USER_NAME_AGE_FORMAT, user.getLogin(), user.getAge()));
            userDataLoadingView.setVisibility(user.isFullProfile() ? INVISIBLE : VISIBLE);
            if (user.isFullProfile()) {
                userInfoContainer.bindUser(user);
            }
            userInfoBlockReportContainer.setVisibility(user.isFullProfile() ? VISIBLE : INVISIBLE);
            initVerticalPhotoPager(user);
            updateBlockButtonState();
        }
    }

    private void updateBlockButtonState() {
        // The label reads unblock when the profile is flagged as blocked or appears in the user
        // manager's blocked list, and block otherwise.
        if (user.isBlockedUser() || application.getUserManager().getBlockedList().contains(user)) {
            userInfoBlock.setText(application.getString(R.string.unblock));
        } else {
            userInfoBlock.setText(application.getString(R.string.block));
        }
    }

    public void setListener(ProfileViewListener listener) {
        this.listener = listener;
    }

    public interface ProfileViewListener {
        void onProfileExpandStart();

        void onProfileInfoUpdated(Profile user);
    }

    /**
     * A new adapter is created on each call, and the indicator observes its data, so changes to
     * the items update the indicator.
     */
    private void initVerticalPhotoPager(Profile user) {
        verticalPhotosPagerAdapter = new VerticalPhotosPagerAdapter(getContext());
        verticalPhotosPagerAdapter.setItems(user.getMedia());
        verticalPhotoPager.setAdapter(verticalPhotosPagerAdapter);
        verticalPhotoPager.setListener(new VerticalViewPager.SwipeListener() {
            @Override
            public void onSwipeFromTop() {
                // A swipe from the top closes the screen only when expanded; in the collapsed
                // state it is ignored.
                if (profileExpanded) {
                    activity.onBackPressed();
                }
            }
        });
        pagerIndicatorScroll.setIndicatorViewPager(verticalPhotoPager);
        verticalPhotosPagerAdapter.registerDataSetObserver(pagerIndicatorScroll.getIndicator().getDataSetObserver());
        verticalPhotoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step with the selected page.
                pagerIndicatorScroll.scrollTo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        verticalPhotosPagerAdapter.setClickListener(clickListener);
    }

    /**
     * Reverses an expand: the pager leaves its expanded state and refreshes its pages, the panel
     * is hidden with its animation cleared, and the name is shown again.
     */
    public void collapse() {
        verticalPhotoPager.setExpanded(false);
        verticalPhotoPager.getAdapter().notifyDataSetChanged();

        infoContainer.clearAnimation();
        infoContainer.setVisibility(GONE);

        userName.setVisibility(VISIBLE);

        backButtonProfile.setVisibility(INVISIBLE);
        pagerIndicatorScroll.setVisibility(INVISIBLE);

        // Consumes every touch so the info cannot be scrolled while collapsed; both expand methods
        // remove this listener.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        profileExpanded = false;
    }

    /**
     * Toggling goes through the user manager; the label and toast change only when a
     * BlockUserAction or UnblockUserAction for this user succeeds.
     */
    View.OnClickListener blockListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.OTHERPROFILE_CLICK_BLOCK_OK);
            application.getUserManager().toggleUserBlockedState(user);
        }
    };

    View.OnClickListener reportListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            application.getAnalyticsManager().trackEvent(Tracking.CustomEvent.OTHERPROFILE_CLICK_REPORT_OK);
            application.getUserManager().processReportUser(user);
        }
    };

    public VerticalViewPager getVerticalPhotoPager() {
        return verticalPhotoPager;
    }

    /**
     * Set on each pager page. The tapped view's tag must hold its Media, whose id picks the
     * starting page of the photos pager.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (user.hasVideos() || user.hasPhotos()) {
                ((DatingApplication) getContext().getApplicationContext()).getFragmentMediator().
                        showUserPhotosPager(user, ((Media) v.getTag()).getId());
            }
        }
    };

    /**
     * A successful block or unblock of the bound user shows a toast and refreshes the button
     * label.
     */
    public void onServerAction(BlockUserAction result) {
        if (result.isSuccess() && user != null && user.getId().equals(result.getUserId())) {
            refreshBlockedState();
            updateBlockButtonState();
        }
    }

    public void onServerAction(UnblockUserAction result) {
        if (result.isSuccess() && user != null && user.getId().equals(result.getUserId())) {
            refreshBlockedState();
            updateBlockButtonState();
        }
    }

    private void refreshBlockedState() {
        // The toast is chosen from the profile's blocked flag at the time the response arrives.
        if (user.isBlockedUser()) {
            showMessage(R.string.user_profile_activity_add_to_blacklist_toast);
        } else {
            showMessage(R.string.user_profile_activity_remove_from_blacklist_toast);
        }
    }

    protected void showMessage(int resId) {
        showMessage(getResources().getString(resId));
    }

    protected void showMessage(String msg) {
        // Shown with the application context rather than this view.
        Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
    }
}
